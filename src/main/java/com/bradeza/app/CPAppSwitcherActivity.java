/*
 * Abstract base FragmentActivity that hosts a back stack of CPFragment pages in a container view
 * and tracks which page is active. Adding a page, most pops and a jump to a tag end in
 * activateFragment, which calls onInactive on the page being left and onActive on the new one, so
 * currentFragment follows the top page. It also keeps at most one progress dialog and one popup
 * dialog. It forwards starts and stops to logging, event tracking and CPApp, and refreshes the
 * prize list when favorites change.
 */
package com.bradeza.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradeza.EventTracker;
import com.bradeza.app.ui.AnimatedContentView;
import com.bradeza.app.ui.PrizeDetailPage;
import com.bradeza.app.ui.PrizeListPage;
import com.bradeza.app.ui.SexyDialog;
import com.bradeza.app.ui.SurveyPage;

import java.util.List;

public abstract class CPAppSwitcherActivity extends FragmentActivity implements PrizeDetailPage.OnFavoritesChangedListener {

    private static String TAG = "iM.CP." + CPAppSwitcherActivity.class.getSimpleName();

    protected ClientLogic client = ClientLogic.getInstance();

    /**
     * The fragment container view on this activity
     */
    protected int contentViewId = R.id.content_view;
    protected int surveyViewId = R.id.survey_view;
    protected PopupDialogueInfo popupInfo = null;
    Dialog dialog = null;
    private ProgressDialog progressDialog;
    /**
     * Static, so every instance of this class shares one count; it rises in onStart and falls in
     * onStop.
     */
    private static int activeCount = 0;
    /**
     * The page that last received onActive; previousFragment keeps the page it replaced.
     */
    private CPFragment currentFragment = null;
    private CPFragment previousFragment = null;

    public CPAppSwitcherActivity() {
        super();
    }

    public void replaceFragment(Fragment fragment, int viewId) {
        // Pop, then add. popFragment first activates whatever the pop uncovered, then addFragment
        // activates the new page. The uncovered page therefore gets onActive immediately followed
        // by onInactive.
        popFragment();
        addFragment(fragment, viewId);

    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismissProgress() {
        // Precondition: showProgress has run since the last dismissProgress, because
        // progressDialog is used without a null check and is cleared here.
        progressDialog.dismiss();
        progressDialog = null;
    }

    public void popToLastFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        // Pops entries one at a time. An IllegalStateException, such as one thrown after the state
        // has been saved, is reported and ends the loop, leaving the remaining entries on the
        // stack.
        while (backStackCount > 0) {
            Logging.logInfo("Popping all : " + String.valueOf(backStackCount) + " named: " + fm.getBackStackEntryAt(backStackCount - 1).getName());
            try {
                fm.popBackStackImmediate();
                --backStackCount;
            } catch (IllegalStateException e) {
                Logging.reportThrowable(e);
                break;
            }
        }
        int backStackCount2 = fm.getBackStackEntryCount();
        if (fm != null) {
            if (fm.getFragments() != null && backStackCount2 >= 0) {
                List<Fragment> fragments = fm.getFragments();
                if (fragments != null && fragments.size() > 0) {
                    // The page is chosen by its position in getFragments(), using the number of
                    // entries left. A count of 0 takes index 0; a count of 3 takes index 2.
                    Fragment frag = fm.getFragments().get(backStackCount2 > 0 ? backStackCount2 - 1 : backStackCount2);
                    if (frag != currentFragment) {
                        activateFragment(frag);
                    }
                } else {
                    Logging.logDebugWithTag("CHECKPOINTS", "The fragments list is empty");
                }
            } else {
                Logging.logDebugWithTag("CHECKPOINTS", "This is fixed");
            }
        }
    }

    public void popFragment() {
        FragmentManager fm = getSupportFragmentManager();
        try {
            // A failed pop is reported, and the method still goes on to choose the active page
            // from the stack as it stands.
            fm.popBackStackImmediate();
        } catch (IllegalStateException e) {
            Logging.reportThrowable(e);
        }
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        // An empty fragment list gives null; otherwise the list must have at least count entries or
        // get throws. A count of 2 takes index 1.
        List<Fragment> fragments = fm.getFragments();
        Fragment frag = fragments.isEmpty() ? null : fragments.get(backStackCount > 0 ? backStackCount - 1 : backStackCount);
        // If the chosen fragment is already current, it is not activated again, so onActive is not
        // called twice.
        if (frag != currentFragment) {
            activateFragment(frag);
        } else {
            if (frag != null) {
                // currentFragment is non-null here because it equals frag.
                Logging.logDebugWithTag("CHECKPOINTS", "frag " + frag.getClass().getSimpleName() + "currentfrag" + currentFragment.getClass().getSimpleName());
            } else {
                Logging.logDebugWithTag("CHECKPOINTS", "No Fragment");
            }
        }
    }

    public void popToFirstFragment() {
        FragmentManager fm = getSupportFragmentManager();

        // Pop all fragments except for the first one.
        int backStackCount = fm.getBackStackEntryCount();

        // Stops at one entry so the first page added stays. A count of 4 pops three times.
        while (backStackCount > 1) {
            Logging.logInfo("Popping to first : " + String.valueOf(backStackCount) + " named: " + fm.getBackStackEntryAt(backStackCount - 1).getName());
            try {
                fm.popBackStackImmediate();
                --backStackCount;
            } catch (IllegalStateException e) {
                Logging.reportThrowable(e);
                break;
            }
        }

        backStackCount = getSupportFragmentManager().getBackStackEntryCount();

        List<Fragment> fragments = fm.getFragments();

        if (fragments != null && fragments.size() > 0) {
            // Index 0 of getFragments() is taken as the first page, whatever count remains.
            Fragment frag = fm.getFragments().get(0);
            if (frag != currentFragment) {
                activateFragment(frag);
            }
        }
    }

    public CPFragment getCurrentFragment() {
        return currentFragment;
    }

    public void showProgress() {
        showProgress("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate to apply to the created window.
        setTheme(R.style.Theme_CheckPoints);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // New intents for this running instance go to the client logic.
        client.handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // super is not called; Permissions alone handles the result.
        Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so its window is not left on a destroyed activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop notify Logging, EventTracker and CPApp in matching pairs, and each
        // pair stays balanced as activities start and stop.
        Logging.start(this);
        EventTracker.trackActivityStart(this);
        activeCount++;
        CPApp.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logging.endSession(this);
        EventTracker.trackActivityStop(this);
        activeCount--;
        CPApp.activityStopped();
    }

    // Makes the given fragment current, deactivating the previous one first.
    protected void activateFragment(Fragment frag) {
        // previousFragment is recorded before currentFragment changes, so onInactive goes to the
        // page being left. The cast throws ClassCastException for any fragment that is not a
        // CPFragment. A null passes through and leaves no page active.
        previousFragment = currentFragment;
        currentFragment = (CPFragment) frag;
        if (previousFragment != null) {
            previousFragment.onInactive();
        }
        if (currentFragment != null) {
            currentFragment.onActive();
        }
    }

    public void addFragment(Fragment fragment, int viewId, boolean allowStateLoss) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String fragmentName = fragment.getClass().getName();
        transaction.add(viewId, fragment, fragmentName);
        // Survey pages get no back-stack entry, so a back-stack pop does not remove them as a
        // step. The tag is compared to the survey class name ignoring case.
        if (!fragmentName.equalsIgnoreCase(SurveyPage.class.getName())) {
            transaction.addToBackStack(fragmentName);
        }
        // In both branches, activateFragment runs only if commitAllowingStateLoss() returns without
        // IllegalStateException.
        if (allowStateLoss) {
            try {
                transaction.commitAllowingStateLoss();
                activateFragment(fragment);
            } catch (IllegalStateException ex) {
                Logging.reportErrorWithTag(TAG, ex, "IllegalStateException from explicit fragmentTransaction.commitAllowingStateLoss()");
            }
        } else {
            try {
                // This branch also commits allowing state loss. The boolean only changes which
                // message is logged and whether a second commit is tried.
                transaction.commitAllowingStateLoss();
                activateFragment(fragment);
            } catch (IllegalStateException ex) {
                Logging.reportErrorWithTag(TAG, ex, "IllegalStateException from fragmentTransaction.commit()");

                // commitAllowingStateLoss() is tried once more. Even if it succeeds, the fragment is not activated.
                try {
                    transaction.commitAllowingStateLoss();
                } catch (IllegalStateException ex1) {
                    Logging.reportErrorWithTag(TAG, ex1, "IllegalStateException from fallback fragmentTransaction.commitAllowingStateLoss()");
                }
            }
        }

        // Logged even when the commit failed.
        Logging.logInfo("Adding fragment: " + fragmentName + "");

    }

    public void replaceFragment(Fragment fragment) {
        replaceFragment(fragment, contentViewId);
    }

    @Override
    public void onFavoritesChanged() {

        FragmentManager fm = getSupportFragmentManager();
        // Looks up the list page by its class-name tag, which addFragment sets. The cast assumes
        // any fragment with that tag is a PrizeListPage. Nothing happens when no list page is
        // attached.
        PrizeListPage currentFra = (PrizeListPage) fm.findFragmentByTag(PrizeListPage.class.getName());
        if (currentFra != null) {
            currentFra.refresh();
        }
    }

    public void showProgress(String text) {
        // Dismisses an earlier progress dialog before replacing the field, so only one is shown.
        if (progressDialog != null) {
            // An earlier progress dialog is dismissed before the field is replaced, so only one
            // stays on screen.
            progressDialog.dismiss();
        }
        // Shows a spinner dialog with an empty title at once and keeps it for dismissProgress.
        progressDialog = ProgressDialog.show(this, "", text);
    }

    public void addFragment(Fragment fragment, int viewId) {
        // Uses the branch that retries the commit once on failure.
        addFragment(fragment, viewId, false);
    }

    public void addFragment(Fragment fragment) {
        addFragment(fragment, contentViewId);
    }

    public void showFragmentByTag(final String tagName) {
        FragmentManager fm = getSupportFragmentManager();
        // Pops the entries above the named one and keeps that entry (flags 0). popBackStack is
        // asynchronous, so findFragmentByTag runs before the pop is applied. The result is
        // activated even when it is null.
        fm.popBackStack(tagName, 0);
        Fragment frag = fm.findFragmentByTag(tagName);
        activateFragment(frag);
    }

    protected void showPopup(final PopupDialogueInfo info) {
        // Interaction is re-enabled at once on the calling thread, while the dialog itself is
        // built on the UI thread via runOnUiThread.
        AnimatedContentView.setUserInteractionEnabled(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same info object while it is set: nothing happens. Null: only popupInfo is
                // cleared.
                if (info != popupInfo) {
                    popupInfo = info;
                    if (popupInfo != null) {

                        SexyDialog.Builder builder = new SexyDialog.Builder(CPAppSwitcherActivity.this);
                        builder.setPopupInfo(info);

                        builder.setCancelable(true);

                        builder.setPositiveButton(popupInfo.getButtonText(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                    // The callbacks use the captured info, so each dialog reports
                                    // to the info it was built from, even if popupInfo has changed
                                    // since.
                                    if (info.callback != null) {
                                        info.callback.onClosed(PopupDialogueInfo.HowClosed.OK);
                                    }
                                } catch (RuntimeException e) {
                                    Logging.reportError("Unable to dismiss %s dialogue", info.getType());
                                }
                                // Cleared after the callback so the same info can be shown again
                                // later.
                                popupInfo = null;
                            }
                        });

                        if (popupInfo.negativeButtonText != null) {
                            builder.setNegativeButton(popupInfo.negativeButtonText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        dialog.dismiss();
                                        if (info.callback != null) {
                                            info.callback.onClosed(PopupDialogueInfo.HowClosed.NEGATIVE);
                                        }
                                    } catch (RuntimeException e) {
                                        Logging.reportError("Unable to dismiss %s dialogue", info.getType());
                                    }
                                    popupInfo = null;
                                }
                            });
                        }
                        // The earlier dialog is dismissed, and dismiss does not trigger its
                        // onCancel, so its CANCEL callback does not fire.
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        dialog = builder.create();

                        if (dialog != null) {
                            // A back press cancels the dialog because the builder is cancelable,
                            // and that path reports CANCEL.
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (info.callback != null) {
                                        info.callback.onClosed(PopupDialogueInfo.HowClosed.CANCEL);
                                    }
                                    popupInfo = null;
                                }
                            });

                            dialog.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the page directly without calling onActive or onInactive on either page.
     */
    public void setCurrentFragment(CPFragment currentFragment) {
        this.currentFragment = currentFragment;
    }
}
