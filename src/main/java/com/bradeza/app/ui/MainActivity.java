/*
 * Back and Close are routed through listener lists: the newest listener is asked first, and the
 * first one that returns true ends the press. Otherwise Back pops a page while more than one back
 * stack entry exists and finishes the activity at the last one, and an unhandled Close falls
 * through to Back. The Back and Close buttons follow the back stack depth and whether any close
 * listener is registered, and they are refreshed after each change to either. A static weak
 * reference exposes the most recently created instance. Facebook login creates its callback
 * manager on first use, receives results through onActivityResult, and then uses the stored mode
 * to decide between linking the account handed in earlier and opening registration.
 */
package com.bradeza.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bradeza.app.CPAppSwitcherActivity;
import com.bradeza.app.Logging;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.CP_Account;
import com.bradeza.app.network.JsonNetworkTask;
import com.bradeza.app.network.NetworkTask;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The older version's fragment host: pages open in its content view, a banner sits below them,
 * and Back and Close go first to the listeners that the pages register.
 */
public class MainActivity extends CPAppSwitcherActivity {

    /** Facebook login to sign in or register. */
    public static final int FACEBOOK_LOGIN_SIGN_IN = 1;
    /** Facebook login that links the account handed over with setAccount. */
    public static final int FACEBOOK_LOGIN_LINK_ACCOUNT = 2;

    /**
     * Returning false passes the press on to the next older listener.
     */
    public interface OnBackPressedListener {
        /** @return true when the press was handled and the page must not be popped */
        boolean handlePress(MainActivity activity);
    }

    public interface OnClosePressedListener {
        /** @return true when the press was handled and the page must not be popped */
        boolean handlePress(MainActivity activity);
    }

    /**
     * A weak reference, so this static field does not keep a destroyed activity in memory. It is
     * empty until the first onCreate.
     */
    private static WeakReference<MainActivity> running = new WeakReference<MainActivity>(null);

    /**
     * Both lists keep registration order and are walked from the end.
     */
    private final List<OnBackPressedListener> backPressedListeners = new ArrayList<OnBackPressedListener>();
    private final List<OnClosePressedListener> closePressedListeners = new ArrayList<OnClosePressedListener>();
    private final SafeHandler handler = new SafeHandler(MainActivity.class.getName());
    private BannerView bannerView;
    private View backButton;
    private View tabBar;
    private CP_Account account;
    private int facebookLoginMode;
    private CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaced on each onCreate, so the newest instance is the one exposed.
        running = new WeakReference<MainActivity>(this);
        setContentView(R.layout.main_activity);
        bannerView = (BannerView) findViewById(R.id.banner_view);
        tabBar = findViewById(R.id.tab_bar);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClosePressed();
            }
        });
        // On recreation the fragment manager restores the pages, so the first page is shown only
        // on a fresh start.
        if (savedInstanceState == null) {
            client.showHomeOrTabs();
        }
        updateBackButtonForFragment();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after the activity was stopped, not on its first start.
        client.setResumed(true);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the reference still points here, so destroying an older instance leaves
        // a newer one reachable.
        if (running.get() == this) {
            running.clear();
        }
        super.onDestroy();
    }

    /** The host that is open, or null. */
    public static MainActivity getRunning() {
        return running.get();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is null until loginWithFacebook first runs, and only then are results
        // forwarded to the Facebook SDK.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Newest first. If A and then B were registered, B is asked first, and A is asked only
        // when B returns false.
        for (int i = backPressedListeners.size() - 1; i >= 0; i--) {
            if (backPressedListeners.get(i).handlePress(this)) {
                return;
            }
        }
        // With one entry left, Back closes the activity instead of popping the last page.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            popFragment();
            updateBackButtonForFragment();
        } else {
            finish();
        }
    }

    /** Close goes to the newest close listener first; unhandled, it leaves the page like Back. */
    public void onClosePressed() {
        for (int i = closePressedListeners.size() - 1; i >= 0; i--) {
            if (closePressedListeners.get(i).handlePress(this)) {
                return;
            }
        }
        // An unhandled Close behaves exactly like Back, and the back listeners get their turn.
        onBackPressed();
    }

    public void addBackPressedListener(OnBackPressedListener listener) {
        // Adding the same listener twice has no effect, so one listener is never asked twice for a
        // single press.
        if (!backPressedListeners.contains(listener)) {
            backPressedListeners.add(listener);
        }
    }

    public void removeBackPressedListener(OnBackPressedListener listener) {
        backPressedListeners.remove(listener);
    }

    public void addClosePressedListener(OnClosePressedListener listener) {
        if (!closePressedListeners.contains(listener)) {
            closePressedListeners.add(listener);
        }
        // A new close listener can make the Close button appear.
        updateBackButtonForFragment();
    }

    public void removeClosePressedListener(OnClosePressedListener listener) {
        closePressedListeners.remove(listener);
        updateBackButtonForFragment();
    }

    /** Back shows when there is a page to go back to; Close while a page listens for it. */
    public void updateBackButtonForFragment() {
        // backButton is null until onCreate has set the content view, so calls made before then
        // change nothing.
        if (backButton == null) {
            return;
        }
        backButton.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 1 ? View.VISIBLE : View.GONE);
        // Close is shown whenever any close listener is registered, whichever page registered it.
        findViewById(R.id.close_button).setVisibility(closePressedListeners.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** A full-screen page hides the tab bar; the others show it. */
    public void refreshFrame(boolean fullScreen) {
        tabBar.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        updateBackButtonForFragment();
    }

    public void showMopubBanner() {
        bannerView.showAd();
    }

    public void hideMopubBanner() {
        bannerView.hideAd();
    }

    public void showWhatsHot() {
        addFragment(new WhatsHotPage());
    }

    public void showReferralCode() {
        addFragment(new Referral_Code_Page());
    }

    public void showReferralPage() {
        PrizeRedemptionCompletePage page = new PrizeRedemptionCompletePage();
        page.setShowingReferral(true);
        addFragment(page);
    }

    /** Makes the page added under this tag the current one, as when it was shown. */
    public void touchJungleScratcher(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null && fragment != getCurrentFragment()) {
            activateFragment(fragment);
        }
    }

    /** Shows what was won; the handler gets a message once the popup is closed. */
    public void showRewardPopup(int points, String title, String message, int coins, final Handler onClosed) {
        // The message is used as a prefix. For example, "Great. " with 1 point and 3 coins becomes
        // "Great. You won 1 point and 3 coins!", and with 0 points and 0 coins only "!" is added.
        StringBuilder text = new StringBuilder(message);
        if (points > 0) {
            text.append("You won ").append(points).append(points == 1 ? " point" : " points");
        }
        if (coins > 0) {
            // " and " joins the coins only when points were also written, and singular forms are
            // used for exactly 1.
            text.append(points > 0 ? " and " : "You won ").append(coins).append(coins == 1 ? " coin" : " coins");
        }
        text.append('!');
        showPopup(new PopupDialogueInfo(title, text.toString(), "OK", PopupDialogueInfo.Type.INFO, new PopupDialogueInfo.Callback() {
            @Override
            public void onClosed(PopupDialogueInfo.HowClosed howClosed) {
                // The handler gets message 0 however the popup was closed, and nothing is sent
                // when it is null.
                if (onClosed != null) {
                    onClosed.sendEmptyMessage(0);
                }
            }
        }));
    }

    /** The account that a FACEBOOK_LOGIN_LINK_ACCOUNT login links. */
    public void setAccount(CP_Account account) {
        this.account = account;
    }

    public void loginWithFacebook(int mode) {
        // The mode is stored before the login starts, so the callback acts on the most recent
        // request.
        facebookLoginMode = mode;
        // The callback is registered once, and later logins reuse the same manager.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    onFacebookLogin(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                    Logging.logInfo("Facebook login cancelled");
                }

                @Override
                public void onError(FacebookException error) {
                    Logging.reportThrowable(error);
                    client.showInfoPopup("Facebook login failed. Please try again.", null);
                }
            });
        }
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    private void onFacebookLogin(AccessToken token) {
        // Link mode without an account set falls through to registration, like any other mode.
        if (facebookLoginMode == FACEBOOK_LOGIN_LINK_ACCOUNT && account != null) {
            account.setCountry(token.getUserId());
            account.setProvince(token.getToken());
            showProgress();
            // Progress is shown before the update and closed in both outcomes. On success the
            // current page, if any, is refreshed.
            client.updateAccount(account, new NetworkTask.Listener<JsonNetworkTask.Result>(handler) {
                @Override
                public void onSuccess(JsonNetworkTask.Result result) {
                    dismissProgress();
                    // Cleared only on success, so the account stays set after a failed link and a
                    // new attempt does not need setAccount again.
                    account = null;
                    if (getCurrentFragment() != null) {
                        getCurrentFragment().refreshView();
                    }
                }

                @Override
                public void onResult(NetworkTask.Result result) {
                    super.onResult(result);
                    dismissProgress();
                    client.showResultError(result, null);
                }
            }, null);
        } else {
            // Any mode other than a link with an account, including FACEBOOK_LOGIN_SIGN_IN, opens
            // the username registration page.
            addFragment(new Reg_Username_Page());
        }
    }
}
