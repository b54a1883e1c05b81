package com.bradeza.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.location.Location;

import com.bradeza.app.data.CP_DemographicInfo;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_LocationProducts;
import com.bradeza.app.data.PhoneNumber;
import com.bradeza.app.data.CP_Account;
import com.bradeza.app.data.CP_AgeBarrierShownLocations;
import com.bradeza.app.data.CP_AnywhereMenuItem;
import com.bradeza.app.data.CP_Checkins;
import com.bradeza.app.data.CP_PlayerInfo;
import com.bradeza.app.data.CP_Prize;
import com.bradeza.app.data.CP_Product;
import com.bradeza.app.data.CP_RegistrationInfo;
import com.bradeza.app.data.CP_ScannedProducts;
import com.bradeza.app.data.CitySearchActionTarget;
import com.bradeza.app.network.ChangePasswordNetTask;
import com.bradeza.app.network.CheckRedemptionNetTask;
import com.bradeza.app.network.CreateAccountNetTask;
import com.bradeza.app.network.FavoriteNetTask;
import com.bradeza.app.network.GetAccountNetTask;
import com.bradeza.app.network.GetCitySearchLocationDetailsNetTask;
import com.bradeza.app.network.IPNetTask;
import com.bradeza.app.network.PixelTracker;
import com.bradeza.app.network.PreRedemptionNetTask;
import com.bradeza.app.network.ReferBonusCodeNetTask;
import com.bradeza.app.network.ResetPasswordNetTask;
import com.bradeza.app.network.SendCitySearchImpressionNetTask;
import com.bradeza.app.network.SendSurveyData;
import com.bradeza.app.network.SignInNetTask;
import com.bradeza.app.network.SubmitTipNetTask;
import com.bradeza.app.network.UpdateAccountNetTask;
import com.bradeza.app.network.InitLiteNetTask;
import com.bradeza.app.network.NetworkClient;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.app.redesign.CheckPointsApp;
import com.bradeza.app.service.ClientActionQueue;
import com.bradeza.app.service.DataManagerService;

import com.bradeza.util.InternalStorageUtility;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * The older version's hub: holds the client state, preferences, data manager, action queue and
 * sound manager, and runs the server actions as network tasks.
 */
public class ClientLogic {

    private static final String SAVED_LOCATION_FILE = "saved_call_location";
    /** A fix older than this is not used for check-ins or store searches. */
    private static final long MAX_LOCATION_AGE_MS = 30 * 60 * 1000L;
    private static final long TIMER_PERIOD_MS = 60 * 1000L;
    private static final long CALL_CHECK_DELAY_MS = 5 * 60 * 1000L;

    private static ClientLogic instance;

    private final CheckPointsPreferences preferences;
    private final NetworkClient networkClient;
    final DataManagerService dataManager;
    private final ClientActionQueue clientActionQueue;
    private final SoundManager soundManager;
    private Timer timer;
    private ClientTimerTask timerTask;
    private final SafeHandler handler = new SafeHandler("ClientLogic", new android.os.Handler(android.os.Looper.getMainLooper()));
    private java.util.Set<NetworkTask.Listener> pendingListeners = new java.util.HashSet<NetworkTask.Listener>();
    private final Map<Long, Subscription<com.bradeza.app.data.CP_LocationTips>> tipsByLocation =
            new java.util.HashMap<Long, Subscription<com.bradeza.app.data.CP_LocationTips>>();
    private boolean deferSignIn;

    private ClientLogic() {
        CPApp app = CPApp.getInstance();
        preferences = new CheckPointsPreferences(app);
        networkClient = new NetworkClient();
        dataManager = new DataManagerService(getClientState());
        clientActionQueue = new ClientActionQueue(app);
        soundManager = new SoundManager(CheckPointsApp.Companion.getInstance(), this);
    }

    public static synchronized ClientLogic getInstance() {
        if (instance == null) {
            instance = new ClientLogic();
        }
        return instance;
    }

    public static ClientLogic getDefault() {
        return getInstance();
    }

    public static ClientState getClientState() {
        return ClientState.getInstance();
    }

    /** A fix is usable when there is one and it is not older than half an hour. */
    public static boolean isUsableLocation(Location location) {
        return location != null && System.currentTimeMillis() - location.getTime() <= MAX_LOCATION_AGE_MS;
    }

    public CheckPointsPreferences getPreferences() {
        return preferences;
    }

    public DataManagerService getDataManager() {
        return dataManager;
    }

    public ClientActionQueue getClientActionQueue() {
        return clientActionQueue;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** The activity in front, or null while the app is in the background. */
    public Activity getCurrentActivity() {
        return CPApp.getInstance().getCurrentActivity();
    }

    /** Queues the task on the network client's workers; false when it was not queued. */
    public boolean executeTask(NetworkTask task) {
        return networkClient.enqueue(task);
    }

    public boolean isLoggedIn() {
        return getClientState().getPlayerInfo() != null && getClientState().getPlayerInfo().loginName != null;
    }

    /**
     * Starts what runs after the first screen: the periodic timer, and the upload of any actions
     * still queued from an earlier session.
     */
    public void onDeferredStartup() {
        if (timerTask == null) {
            timerTask = new ClientTimerTask();
            timerTask.cl = this;
            if (timer == null) {
                timer = new Timer("ClientLogic", true);
            }
            timer.schedule(timerTask, TIMER_PERIOD_MS, TIMER_PERIOD_MS);
        }
        clientActionQueue.uploadPendingActions();
    }

    /** Runs once a minute: sends a heartbeat once the session has expired and uploads queued actions. */
    void onTimer() {
        if (getClientState().getSessionExpiry() <= System.currentTimeMillis()) {
            sendHeartbeat();
        }
        clientActionQueue.uploadPendingActions();
    }

    public boolean sendHeartbeat() {
        return executeTask(new InitLiteNetTask());
    }

    public boolean requestIpAddress() {
        return executeTask(new IPNetTask());
    }

    public Subscription<CP_LocationProducts> getLocationProducts(CP_Location location) {
        return dataManager.getLocationProducts(location);
    }

    /**
     * Compares the birthday kept in the preferences (yyyy-MM-dd) with the given age; UNKNOWN when
     * none is kept or it does not parse.
     */
    public CP_DemographicInfo.OVER_AGE checkAgeGate(int minAge) {
        String birthday = preferences.getBirthday();
        if (birthday == null || birthday.length() == 0) {
            return CP_DemographicInfo.OVER_AGE.UNKNOWN;
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday);
        } catch (ParseException e) {
            return CP_DemographicInfo.OVER_AGE.UNKNOWN;
        }
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.YEAR, -minAge);
        return date.after(limit.getTime()) ? CP_DemographicInfo.OVER_AGE.UNDERAGE : CP_DemographicInfo.OVER_AGE.OVERAGE;
    }

    /**
     * Keeps the location whose number the user calls and dials it; CallVerifiedTimerTask checks
     * the call log for that call a few minutes later.
     */
    public void saveAndDial(CP_Location location, PhoneNumber phoneNumber) {
        InternalStorageUtility.writeFile(CPApp.getAppContext(), location, SAVED_LOCATION_FILE);
        dialPhone(phoneNumber);
        if (timer == null) {
            timer = new Timer("ClientLogic", true);
        }
        timer.schedule(new CallVerifiedTimerTask(CPApp.getAppContext(), this), CALL_CHECK_DELAY_MS);
    }

    public void dialPhone(PhoneNumber phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber.toTelUri()));
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            CPApp.getAppContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public CP_Location loadSavedLocation() {
        File file = new File(CPApp.getAppContext().getFilesDir(), SAVED_LOCATION_FILE);
        try {
            return file.exists() ? (CP_Location) InternalStorageUtility.deserializeObject(Files.readAllBytes(file.toPath())) : null;
        } catch (IOException e) {
            Logging.reportWarningThrowable(e, "Cannot read the saved location");
            return null;
        }
    }

    public void deleteSavedLocation() {
        InternalStorageUtility.deleteFile(CPApp.getAppContext(), SAVED_LOCATION_FILE);
    }

    public boolean signIn(String loginName, String password, NetworkTask.Listener listener) {
        return execute(new SignInNetTask(loginName, password, false), listener);
    }

    public boolean createAccount(CP_RegistrationInfo registration, NetworkTask.Listener listener) {
        return execute(new CreateAccountNetTask(registration), listener);
    }

    public boolean fetchAccount(NetworkTask.Listener listener) {
        return execute(new GetAccountNetTask(), listener);
    }

    public boolean changePassword(String oldPassword, String newPassword, NetworkTask.Listener listener) {
        return execute(new ChangePasswordNetTask(oldPassword, newPassword), listener);
    }

    public boolean resetPassword(String loginName, NetworkTask.Listener listener) {
        return execute(new ResetPasswordNetTask(loginName), listener);
    }

    public boolean updateAccount(CP_Account account, NetworkTask.Listener listener) {
        return updateAccount(account, listener, null);
    }

    public boolean updateAccount(CP_Account account, NetworkTask.Listener listener, CP_Prize prize) {
        return execute(new UpdateAccountNetTask(account, prize), listener);
    }

    public boolean submitTip(CP_Location location, String tip, NetworkTask.Listener listener) {
        return execute(new SubmitTipNetTask(location, getClientState().getLastLocation(), tip), listener);
    }

    public boolean sendSurvey(Map params, NetworkTask.Listener listener) {
        return execute(new SendSurveyData(params), listener);
    }

    public boolean preRedeemPrize(CP_Prize prize, String membershipId, String phoneNumber, NetworkTask.Listener listener) {
        return execute(new PreRedemptionNetTask(prize, membershipId, phoneNumber), listener);
    }

    public boolean referBonusCode(String bonusCode, String phoneNumber, NetworkTask.Listener listener) {
        return execute(new ReferBonusCodeNetTask(bonusCode, phoneNumber), listener);
    }

    public boolean checkRedemption(CP_Prize prize, NetworkTask.Listener listener) {
        return execute(new CheckRedemptionNetTask(prize), listener);
    }

    public boolean setFavorite(String prizeId, boolean favorite, NetworkTask.Listener listener) {
        return execute(new FavoriteNetTask(prizeId, favorite), listener);
    }

    public boolean getCitySearchDetails(CP_Location location, NetworkTask.Listener listener) {
        return execute(new GetCitySearchLocationDetailsNetTask(location), listener);
    }

    public boolean sendCitySearchImpression(CP_Location location, CitySearchActionTarget target) {
        return executeTask(new SendCitySearchImpressionNetTask(location, target));
    }

    public boolean trackPixel(String url) {
        return executeTask(new PixelTracker(url));
    }

    /** Reports a watched video of the older video rewards; the reply refreshes the client's CP_Tv. */
    public boolean postVideoWatched(String network, String section, String key,
                                    List<java.util.HashMap<String, String>> metadata, String videoUuid,
                                    NetworkTask.Listener listener) {
        return execute(new com.bradeza.app.network.VideoWatchedNetTask(network, section, key, metadata, videoUuid), listener);
    }

    /** The video at index in the client's video list, or null when there is none. */
    public com.bradeza.app.data.CP_TvVideo getNextTvVideo(int index) {
        List<com.bradeza.app.data.CP_TvVideo> videos = getClientState().getTvVideos();
        return (videos != null && index >= 0 && index < videos.size()) ? videos.get(index) : null;
    }

    /** The image at url, shown as the fallback resource until it has loaded. */
    public Drawable getDrawableByUrl(String url, int fallbackResId) {
        return dataManager.getNamedDrawable(url, fallbackResId);
    }

    /** The Facebook sign-in of this device, or null when there is none. */
    public com.facebook.AccessToken getAccessToken() {
        return com.facebook.AccessToken.getCurrentAccessToken();
    }

    /** Redeems a code from the server: a redemption token, or the code texted to the player. */
    public boolean redeemCode(String code) {
        return executeTask(new com.bradeza.app.network.RedemptionNetTask(code));
    }

    public boolean referBonusCodeWithoutAccount(String bonusCode, NetworkTask.Listener listener) {
        return execute(new ReferBonusCodeNetTask(bonusCode, null), listener);
    }

    public boolean updateLoyaltyMembership(com.bradeza.app.data.CP_LoyaltyProgram program, NetworkTask.Listener listener) {
        return execute(new com.bradeza.app.network.UpdateLoyaltyMembershipNetTask(program), listener);
    }

    /** The loyalty programs on offer, once the server has sent them. */
    public Subscription<com.bradeza.app.network.GetLoyaltyProgramsNetTask.Result> getLoyaltyPrograms() {
        return subscribe(new com.bradeza.app.network.GetLoyaltyProgramsNetTask());
    }

    /** Invites the contact by e-mail, with the first word of its name as first name. */
    public Subscription<com.bradeza.app.network.SendInviteEmailNetTask.Result> sendInviteEmail(com.bradeza.app.data.AddressBookContact contact) {
        String name = contact.getName() != null ? contact.getName().trim() : "";
        int space = name.indexOf(' ');
        return subscribe(new com.bradeza.app.network.SendInviteEmailNetTask(space < 0 ? name : name.substring(0, space),
                space < 0 ? "" : name.substring(space + 1).trim(), contact.getEmail()));
    }

    /** Runs the task: its result becomes the subscription's value; a failure calls onChanged. */
    private <R extends NetworkTask.Result> Subscription<R> subscribe(NetworkTask<R> task) {
        final Subscription<R> subscription = new Subscription<R>();
        NetworkTask.Listener<R> listener = new NetworkTask.Listener<R>(handler) {
            @Override
            public void onSuccess(R result) {
                pendingListeners.remove(this);
                subscription.setValue(result);
            }

            @Override
            public void onResult(NetworkTask.Result result) {
                pendingListeners.remove(this);
                super.onResult(result);
                subscription.notifyChanged();
            }
        };
        pendingListeners.add(listener);
        execute(task, listener);
        return subscription;
    }

    /** The first page of the location's tips; asked again, the same subscription unless refresh is set. */
    public Subscription<com.bradeza.app.data.CP_LocationTips> getTips(final CP_Location location, boolean refresh) {
        Subscription<com.bradeza.app.data.CP_LocationTips> tips = tipsByLocation.get(location.id);
        if (tips == null || refresh) {
            final Subscription<com.bradeza.app.data.CP_LocationTips> subscription = new Subscription<com.bradeza.app.data.CP_LocationTips>();
            NetworkTask.Listener<com.bradeza.app.network.GetTipsNetTask.Result> listener =
                    new NetworkTask.Listener<com.bradeza.app.network.GetTipsNetTask.Result>(handler) {
                @Override
                public void onSuccess(com.bradeza.app.network.GetTipsNetTask.Result result) {
                    pendingListeners.remove(this);
                    com.bradeza.app.data.CP_LocationTips locationTips = new com.bradeza.app.data.CP_LocationTips();
                    locationTips.location = location;
                    if (result.tips != null) {
                        locationTips.addTips(result);
                        locationTips.tipCount = result.tips.size();
                    }
                    subscription.setValue(locationTips);
                }

                @Override
                public void onResult(NetworkTask.Result result) {
                    pendingListeners.remove(this);
                    super.onResult(result);
                }
            };
            pendingListeners.add(listener);
            execute(new com.bradeza.app.network.GetTipsNetTask(location, 1), listener);
            tipsByLocation.put(location.id, subscription);
            tips = subscription;
        }
        return tips;
    }

    /** Checks in at the location through the check-in SDK; the handler hears once it is sent. */
    public void checkIn(CP_Location location, android.os.Handler handler) {
        com.nortafen.m2m.M2MBeaconMonitor.checkIn(String.valueOf(location.id));
        handler.sendEmptyMessage(0);
    }

    /** Whether the device can place phone calls. */
    public boolean hasTelephony() {
        return CPApp.getAppContext().getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY);
    }

    /** Asks the server for the player's balances; the task's result applies them. */
    public boolean sendUpdateScore() {
        return executeTask(new com.bradeza.app.network.UpdateScoreNetTask());
    }

    /**
     * Asks for the nearby stores on the next location update; false when no query can run yet
     * (not initialized, or no location fix).
     */
    public boolean refreshLocations() {
        getClientState().setLocationQueryRequested(true);
        return getClientState().isInitialized() && getClientState().getLastLocation() != null;
    }

    /** One game play, paid with a coin while there are any, else with points; false when it cannot be paid or sent. */
    public boolean spinSlots(NetworkTask.Listener listener) {
        ClientState state = getClientState();
        boolean pointsOnly = state.getCoinBalance() <= 0;
        if (pointsOnly && state.getPointBalance() < state.getPointsPerSpin()) {
            return false;
        }
        return execute(new com.bradeza.app.network.SpinSlotsNetTask(state.getLastLocation(), pointsOnly), listener);
    }

    /** The balances a play left, applied once the game has shown its outcome. */
    public void applySpinResult(com.bradeza.app.network.SpinSlotsNetTask.Result result) {
        CP_PlayerInfo playerInfo = result.playerInfo;
        if (playerInfo != null && playerInfo.pointBalance != null) {
            getClientState().setPointBalance(playerInfo.pointBalance);
            if (playerInfo.coinBalance != null) {
                getClientState().setCoinBalance(playerInfo.coinBalance);
            }
        }
    }

    /** A line for the games' ticker: one of the recent winners, or null before the first update. */
    public String getRandomTipText() {
        List<String> winners = getClientState().getBonusWinners();
        return winners == null || winners.isEmpty() ? null : winners.get(new java.util.Random().nextInt(winners.size()));
    }

    public Drawable getOfferDrawable(com.bradeza.app.data.CP_AnywhereOffer offer) {
        return dataManager.getOfferDrawable(offer);
    }

    /** Set while the bonus-code dialog waits for its answer; the dialog is not shown twice meanwhile. */
    public boolean isDeferSignIn() {
        return deferSignIn;
    }

    public void setDeferSignIn(boolean defer) {
        deferSignIn = defer;
    }

    /** Listeners of running tasks, kept here because tasks hold their listeners weakly. */
    public java.util.Set<NetworkTask.Listener> getPendingListeners() {
        return pendingListeners;
    }

    public void setPendingListeners(java.util.Set<NetworkTask.Listener> listeners) {
        pendingListeners = listeners;
    }

    /**
     * After a scan, while sharing is on (Facebook or Twitter): offers to share the product and the
     * store through the system's share sheet; a limited player gets the offer once a day.
     */
    public void checkShareDaily(com.bradeza.app.data.CP_Product product, CP_Location location) {
        if (!preferences.isFacebookSharing() && !preferences.isTwitterSharing()) {
            return;
        }
        long day = System.currentTimeMillis() / (24 * 60 * 60 * 1000L);
        if (preferences.isSharingLimited() && preferences.getLastShareDay() == day) {
            return;
        }
        preferences.setLastShareDay(day);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "I just scanned " + product.name + " at " + location.name + "!");
        startIntent(Intent.createChooser(share, "Share"), false);
    }

    @SuppressWarnings("unchecked")
    private boolean execute(NetworkTask task, NetworkTask.Listener listener) {
        if (listener != null) {
            task.addListener(listener);
        }
        return executeTask(task);
    }

    public Subscription<CP_Checkins> getCheckinsSubscription() {
        return dataManager.getCheckins();
    }

    public Subscription<CP_AgeBarrierShownLocations> getAgeBarrierSubscription() {
        return dataManager.getAgeBarrierShownLocations();
    }

    public Subscription<CP_ScannedProducts> fetchScannedProducts() {
        return dataManager.getScannedProducts();
    }

    public Drawable getLocationDrawable(CP_Location location) {
        return dataManager.getLocationDrawable(location);
    }

    public Drawable getPrizeDrawable(CP_Prize prize) {
        return dataManager.getPrizeDrawable(prize);
    }

    public Drawable getProductDrawable(CP_Product product) {
        return dataManager.getProductDrawable(product);
    }

    public Drawable getMenuItemDrawable(CP_AnywhereMenuItem item) {
        return dataManager.getMenuItemDrawable(item);
    }

    public List<String> getFavoriteIds() {
        return getClientState().getFavoriteIds();
    }

    /** The signed-in player's id, or null before a sign-in. */
    public String getPlayerId() {
        CP_PlayerInfo playerInfo = getClientState().getPlayerInfo();
        return playerInfo != null ? playerInfo.playerId : preferences.getPlayerId();
    }

    public String getSessionToken() {
        return getClientState().getSessionToken();
    }

    /** Shows a server warning again and again until the user acknowledges it with OK. */
    void showWarning(String id, String message, String title) {
        showPopupWithButton(title, message, "OK", PopupDialogueInfo.Type.SERVER, new WarningCallback(this, message, id, title));
    }

    // screens
    private boolean codeDialogShowing;
    private CP_Location currentLocation;
    private boolean prizeDetailActive;
    private boolean resumed;

    /** The running fragment host, or null while none is open. */
    public com.bradeza.app.ui.MainActivity getMainActivity() {
        return com.bradeza.app.ui.MainActivity.getRunning();
    }

    /** Opens the page on top of the current one in the fragment host, on the UI thread. */
    private void showPage(final androidx.fragment.app.Fragment page) {
        final com.bradeza.app.ui.MainActivity main = getMainActivity();
        if (main == null) {
            Logging.logInfo("No main activity to show " + page.getClass().getSimpleName());
            return;
        }
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                main.addFragment(page);
            }
        });
    }

    /** Goes back to the first page and opens this one in its place. */
    private void showRootPage(final androidx.fragment.app.Fragment page) {
        final com.bradeza.app.ui.MainActivity main = getMainActivity();
        if (main == null) {
            return;
        }
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                main.popToLastFragment();
                main.addFragment(page);
            }
        });
    }

    public void showHomeOrTabs() {
        if (isLoggedIn()) {
            showMainTabs();
        } else {
            showSignInOrRegister();
        }
    }

    public void showMainTabs() {
        showRootPage(new com.bradeza.app.ui.LocationListPage());
    }

    public void showStoreScreen() {
        showMainTabs();
    }

    public void showSignInOrRegister() {
        showRootPage(new com.bradeza.app.ui.RegLoginPage());
    }

    public void refreshMain() {
        com.bradeza.app.ui.MainActivity main = getMainActivity();
        if (main != null && main.getCurrentFragment() != null) {
            main.getCurrentFragment().refreshView();
        }
    }

    public void showPrizes() {
        showPage(new com.bradeza.app.ui.PrizeListPage());
    }

    public void showPrizeCollection() {
        showPrizes();
    }

    public void showPrizeDetailById(long prizeId) {
        com.bradeza.app.data.CP_Prizes prizes = getDataManager().getPrizes().getValue();
        com.bradeza.app.data.CP_Prize prize = prizes != null ? prizes.findPrizeById(prizeId) : null;
        if (prize != null) {
            // A link opens one detail page at a time; the page clears the flag when it closes.
            if (!prizeDetailActive) {
                prizeDetailActive = true;
                showPage(new com.bradeza.app.ui.PrizeDetailPage(prize, prizes, String.valueOf(prizeId)));
            }
        } else {
            showPrizes();
        }
    }

    public void setPrizeDetailActive(boolean active) {
        prizeDetailActive = active;
    }

    /** The redemption's instructions, with the code to show when there is one. */
    public void showRedemptionInstructions(String instructions, String redemptionCode) {
        String message = instructions != null ? instructions : "";
        if (redemptionCode != null && redemptionCode.length() > 0) {
            message += "\n\nYour code: " + redemptionCode;
        }
        showInfoPopupWithButtons("Redemption", message, "OK", null);
    }

    /** What a game won, in the host's reward popup; the handler hears when it closes. */
    public void showSimplePopupMessage(Long points, Long coins, String title, android.os.Handler onClosed) {
        com.bradeza.app.ui.MainActivity main = getMainActivity();
        if (main != null) {
            main.showRewardPopup(points != null ? points.intValue() : 0, title, "", coins != null ? coins.intValue() : 0, onClosed);
        } else if (onClosed != null) {
            onClosed.sendEmptyMessage(0);
        }
    }

    public void showRedemptionComplete() {
        showPage(new com.bradeza.app.ui.PrizeRedemptionCompletePage());
    }

    public void showMyAccount() {
        showPage(new com.bradeza.app.ui.MyAccountPage());
    }

    public void showResetPassword() {
        showPage(new com.bradeza.app.ui.ResetPasswordPage());
    }

    public void showSharingSettings() {
        showPage(new com.bradeza.app.ui.SharingSettingsPage());
    }

    public void showShareWithContacts() {
        showPage(new com.bradeza.app.ui.ShareWithPhoneContactsPage());
    }

    public void showLoyaltyPrograms() {
        showPage(new com.bradeza.app.ui.LoyaltyProgramsPage());
    }

    public void showBonusSlots() {
        showPage(new com.bradeza.app.ui.BonusSlotsPage());
    }

    public void showJungleScratcher() {
        showPage(new com.bradeza.app.ui.JungleScratcherPage());
    }

    public void showOffers() {
        showPage(new com.bradeza.app.ui.AppOffersPage());
    }

    public void showAnywhereOffers() {
        showPage(new com.bradeza.app.ui.AnywhereListPage());
    }

    /** The featured offer of the client state, as a popup; Yes opens it. */
    public void showAnywhereOffer() {
        final com.bradeza.app.data.CP_AnywhereOffer offer = getClientState().getAnywhereOffer();
        if (offer == null || getMainActivity() == null) {
            return;
        }
        showPopupOn(getMainActivity(), new com.bradeza.app.ui.FeaturedOfferPopupInfo(offer.name, offer.description,
                offer.description, offer, "Yes", "No", new PopupDialogueInfo.Callback() {
            @Override
            public void onClosed(PopupDialogueInfo.HowClosed howClosed) {
                if (howClosed == PopupDialogueInfo.HowClosed.OK) {
                    openOffer(offer);
                }
            }
        }));
    }

    public void openOffer(com.bradeza.app.data.CP_AnywhereOffer offer) {
        openUrl(offer.url);
    }

    public void openUrl(String url) {
        startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), true);
    }

    public void showYoutubeVideo() {
        if (getClientState().getShareUrl() != null) {
            openUrl(getClientState().getShareUrl().toString());
        }
    }

    /** The video rewards screen of the older version. */
    public void showGames() {
        startIntent(new Intent().setClassName(CPApp.getAppContext(), "com.bradeza.cptv.CptvHomePageActivity"), true);
    }

    public void showTutorial() {
        startIntent(new Intent(CPApp.getAppContext(), com.bradeza.app.ui.tutorial.TutorialActivity.class), true);
    }

    public void showPlayerHistory() {
        showWebPageInternal(CPApp.getAppContext().getString(R.string.player_history_url));
    }

    public void showWebPageInternal(String url) {
        showPage(new com.bradeza.app.ui.ConnectionWebPage(new com.bradeza.app.ui.ConnectionWebPage.Params(url)));
    }

    /** The location's web page (or the product's, when one is given) opened for this invocation. */
    public void showConnectionPageWithParams(CP_Location location, com.bradeza.app.data.CP_Product product,
            com.bradeza.app.ui.ConnectionWebPage.Params params) {
        String url = params.url != null ? params.url : product != null ? product.urlMedia : location.urlMedia;
        showPage(new com.bradeza.app.ui.ConnectionWebPage(
                new com.bradeza.app.ui.ConnectionWebPage.Params(url, params.impressionId, params.invocationType)));
    }

    public void showConnectionPage(CP_Location location, com.bradeza.app.data.CP_Product product,
            com.bradeza.app.ui.webviewhelper.CheckPointsURI.InvocationType invocationType) {
        showConnectionPageWithParams(location, product, new com.bradeza.app.ui.ConnectionWebPage.Params(null, null, invocationType));
    }

    public void showLocation(CP_Location location) {
        showPage(new com.bradeza.app.ui.ProductsListPage(location));
    }

    public void showLocationDefault(CP_Location location) {
        showLocation(location);
    }

    public void showLocationAbout(CP_Location location) {
        showPage(new com.bradeza.app.ui.LocationAboutPage(location));
    }

    public void showLocationPreEngagement(CP_Location location) {
        showPage(new com.bradeza.app.ui.LocationAboutPage(location,
                com.bradeza.app.ui.webviewhelper.CheckPointsURI.InvocationType.PRE_ENGAGEMENT));
    }

    /** A location that CPLocationNetTask.getLocation has put in the database, opened for the invocation. */
    public void showLocationById(com.bradeza.app.ui.webviewhelper.CheckPointsURI.InvocationType invocationType, Long locationId) {
        CP_Location location = com.bradeza.app.service.DatabaseManager.getInstance().getLocationById(locationId);
        if (location == null) {
            return;
        }
        if (invocationType == com.bradeza.app.ui.webviewhelper.CheckPointsURI.InvocationType.DEFAULT) {
            showLocationDefault(location);
        } else {
            showPage(new com.bradeza.app.ui.LocationAboutPage(location, invocationType));
        }
    }

    /** Shows the location on the map screen, which reads it back with getCurrentLocation. */
    public void setCurrentLocation(CP_Location location) {
        currentLocation = location;
        startIntent(new Intent(CPApp.getAppContext(), com.bradeza.app.ui.LocationMapActivity.class), false);
    }

    public CP_Location getCurrentLocation() {
        return currentLocation;
    }

    /** A checkpoints:// link in an intent that reaches a running screen runs its action. */
    public void handleIntent(Intent intent) {
        Uri link = intent != null ? intent.getData() : null;
        if (link != null) {
            try {
                com.bradeza.app.ui.webviewhelper.CheckPointsURI.parse(link.toString()).invoke2(this);
            } catch (IllegalArgumentException e) {
                Logging.logWarning("Not a CheckPoints link: " + link);
            }
        }
    }

    /** Set when the host comes back to the front; the What's Hot page reloads once and clears it. */
    public boolean isResumed() {
        return resumed;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    public com.bradeza.app.ui.Scan_Page showScanPage(com.bradeza.app.data.CP_Product product, CP_Location location) {
        com.bradeza.app.ui.Scan_Page page = new com.bradeza.app.ui.Scan_Page(location, product);
        showPage(page);
        return page;
    }

    /** Starts the intent from the activity in front; without one, or when asked, in a new task. */
    public void startIntent(Intent intent, boolean newTask) {
        Activity activity = getCurrentActivity();
        if (activity == null || newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        (activity != null ? activity : CPApp.getAppContext()).startActivity(intent);
    }

    /** Shows or hides the host's Back button (web pages ask for it through links). */
    public void setMainHidden(final boolean backShown, String owner) {
        final com.bradeza.app.ui.MainActivity main = getMainActivity();
        if (main != null) {
            main.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    main.findViewById(R.id.back_button).setVisibility(backShown ? android.view.View.VISIBLE : android.view.View.GONE);
                }
            });
        }
    }

    /** Shows or hides the host's Close (X) button. */
    public void showMainPopup(final boolean closeShown, String owner) {
        final com.bradeza.app.ui.MainActivity main = getMainActivity();
        if (main != null) {
            main.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    main.findViewById(R.id.close_button).setVisibility(closeShown ? android.view.View.VISIBLE : android.view.View.GONE);
                }
            });
        }
    }

    public void setTabsEnabled(final boolean enabled) {
        final com.bradeza.app.ui.MainActivity main = getMainActivity();
        if (main != null) {
            main.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    main.refreshFrame(!enabled);
                }
            });
        }
    }

    /** The home (tab bar) shows on the referral page and hides on the redemption page. */
    public void setHomeVisible(boolean visible) {
        setTabsEnabled(visible);
    }

    public void showPopupOn(androidx.fragment.app.FragmentActivity activity, PopupDialogueInfo info) {
        if (activity instanceof CPAppSwitcherActivity) {
            ((CPAppSwitcherActivity) activity).showPopup(info);
        } else if (activity instanceof CPActivity) {
            ((CPActivity) activity).showPopup(info);
        }
    }

    public void showPopupFull(String title, CharSequence message, String okButton, String negativeButton,
            PopupDialogueInfo.Type type, PopupDialogueInfo.Callback callback) {
        com.bradeza.app.ui.MainActivity main = getMainActivity();
        if (main != null) {
            showPopupOn(main, new PopupDialogueInfo(title, message, okButton, negativeButton,
                    type != null ? type : PopupDialogueInfo.Type.INFO, callback));
        } else if (callback != null) {
            callback.onClosed(PopupDialogueInfo.HowClosed.CANCEL);
        }
    }

    public void showPopupWithButton(String title, CharSequence message, String okButton, PopupDialogueInfo.Type type,
            PopupDialogueInfo.Callback callback) {
        showPopupFull(title, message, okButton != null ? okButton : "OK", null, type, callback);
    }

    public void showPopup(String message, PopupDialogueInfo.Type type, PopupDialogueInfo.Callback callback) {
        showPopupWithButton("", message, null, type, callback);
    }

    public void showInfoPopup(String message, PopupDialogueInfo.Callback callback) {
        showPopup(message, PopupDialogueInfo.Type.INFO, callback);
    }

    public void showInfoPopupWithButtons(String title, String message, String button, PopupDialogueInfo.Callback callback) {
        showPopupWithButton(title, message, button, PopupDialogueInfo.Type.INFO, callback);
    }

    public void showAlertDetails(String message) {
        showPopup(message, PopupDialogueInfo.Type.INFO_LONG, null);
    }

    /** The server's message for a failed request, or a general one when it sent none. */
    public void showResultError(com.bradeza.app.network.NetworkTask.Result result, PopupDialogueInfo.Callback callback) {
        String message = result != null && result.userErrorMsg != null ? result.userErrorMsg
                : "Something went wrong. Please try again.";
        showPopup(message, PopupDialogueInfo.Type.SERVER, callback);
    }

    public void showNetworkRetryPopup() {
        showPopup("No connection to the server. Please check your network and try again.", PopupDialogueInfo.Type.TRANSMISSION, null);
    }

    public void showOutOfPointsPopup() {
        showPopup("You don't have enough points for this. Scan products and check in at stores to earn more!",
                PopupDialogueInfo.Type.INFO, null);
    }

    public void showCodeEntryDialog(String message) {
        com.bradeza.app.ui.MainActivity main = getMainActivity();
        if (main != null) {
            new com.bradeza.app.ui.helper.CPDialogHelper().showCodeEntryDialog(main.getCurrentFragment(), message);
        }
    }

    public boolean isCodeDialogShowing() {
        return codeDialogShowing;
    }

    public void setCodeDialogShowing(boolean showing) {
        codeDialogShowing = showing;
    }

    public void resetCodeDialog() {
        codeDialogShowing = false;
    }
}
