/*
 * Holds the app's shared client state in one lazily built instance. The state covers device
 * identity, the settings from the server's init reply, nearby stores, balances, pending actions
 * and video state. The constructor loads or creates a persistent device id and sets defaults, and
 * applyInitResult later overwrites many of them with the init reply. Most setters store a value
 * and then send a local broadcast named after the change, so screens and services learn of updates
 * by listening for those intent actions rather than polling. The point and coin totals combine the
 * stored balance with amounts from pending actions that are not ignored.
 */
package com.bradeza.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core.identity.store.IdentityStore;

import com.bradeza.app.data.CP_Account;
import com.bradeza.app.data.CP_AnywhereMenuItem;
import com.bradeza.app.data.CP_AnywhereOffer;
import com.bradeza.app.data.CP_Banner;
import com.bradeza.app.data.CP_ClientAction;
import com.bradeza.app.data.CP_HomeLocation;
import com.bradeza.app.data.CP_InitMessage;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_LoyaltyProgram;
import com.bradeza.app.data.CP_PlayerInfo;
import com.bradeza.app.data.CP_Prize;
import com.bradeza.app.data.CP_Tv;
import com.bradeza.app.data.CP_TvVideo;
import com.bradeza.app.data.ProductUPCs;
import com.bradeza.app.data.Templates;
import com.bradeza.app.network.InitializeNetTask;
import com.bradeza.app.network.NetworkUtil;
import com.bradeza.app.service.LocationFixProvider;
import com.bradeza.cptv.CptvEventManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.nortafen.m2m.internal.util.ExecutorUtil;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Singleton class that holds the state of the client application at any given
 * time.
 */
public class ClientState {

    /**
     * Built on the first getInstance call and kept for the life of the process.
     */
    private static ClientState instance;

    /**
     * Persisted under the "uuid" key in the default shared preferences, so the same value survives
     * restarts until setUuid replaces it.
     */
    private String uuid;
    private String userAgent;

    /**
     * Read only when the singleton is first built and no uuid is stored yet; it must be set before
     * the first getInstance call to have any effect.
     */
    public static String deviceSeed = null;

    protected String device;
    protected String advertisingId;
    /**
     * Stays null until the advertising ID lookup succeeds; isLimitAdTracking reports false while
     * it is null.
     */
    protected Boolean limitAdTracking;
    protected boolean locationFix;
    protected boolean highAccuracy;
    protected boolean inBackground;

    protected Configuration configuration;
    protected boolean softKeyboardVisible;

    // network connectivity
    protected NetworkInfo networkInfo;
    protected NetworkInfo.State networkState = NetworkInfo.State.UNKNOWN;

    // initialization data
    protected InitializationState initState;
    /**
     * Added to the local clock by getServerTime; the constructor sets -1, and applyInitResult
     * copies the reply's value.
     */
    protected long serverTimeOffset;
    protected int minAppVersion;
    protected int maxAppVersion;

    protected URL primaryUrl;
    protected URL secondaryUrl;
    protected URL tertiaryUrl;
    protected Uri imageUri;
    protected boolean dataReady = false;
    protected long lastUpdate;
    protected boolean locationEnabled = true;
    protected boolean locationQueryRequested;
    protected Integer userCategory = null;
    protected boolean sendLogs;
    protected boolean debugMode;
    /**
     * Stays -1 until a successful init reply supplies a value.
     */
    protected long sessionExpiry = -1L;

    // general client settings
    protected URL termsUrl;
    protected URL privacyUrl;
    protected URL paymentUrl;
    protected URL surveyReportUrl;
    protected URL shareUrl;
    protected URL helpUrl;
    protected URL surveyUrl;
    protected URL apiUrl;
    protected URL whatsHotUrl;
    /**
     * Stays -1 unless a successful init reply sets it.
     */
    protected long whatsHotTimeoutSeconds = -1L;
    protected String keywords;
    /** Points one game play costs when no coin pays for it. */
    private static final long POINTS_PER_SPIN = 50L;
    protected long sessionTimeout;
    protected long retryDelay;
    protected long connectTimeout;
    protected long gpsTimeout;
    /** M2M check-ins a day that count as enough; -1, the init reply's default, counts any number. */
    protected long m2mCheckinCount = -1;
    protected long updateInterval;
    protected long refreshInterval = 60000L;
    /**
     * These initial values are replaced by the constructor, which sets both the small and the
     * large radius to 685 and the maximum to 4828; a successful init reply may later replace the
     * large radius.
     */
    protected float radiusSmall = 228.6F;
    protected float radiusLarge = 20000.0F;
    protected float radiusMax = 4828.0F;
    protected long pendingCount = 0;
    protected List<String> blockedIds = null;
    protected List<CP_Banner> banners = null;
    protected CP_Banner currentBanner = null;
    protected List<CP_InitMessage> initMessages = null;
    protected CP_HomeLocation homeLocation = null;
    protected boolean wantsRestart = false;
    protected int maxItems = Integer.MAX_VALUE;
    protected long pollIntervalShort;
    protected long pollIntervalLong;
    protected long retryInterval;
    protected long cacheExpiry;

    protected LocationProviderStatus locationProviderStatus = LocationProviderStatus.PRE_INIT;
    protected long lastFixTime = -1;
    /**
     * Keyed by geohash, filled through putLocations.
     */
    protected Map<String, List<CP_Location>> locationsByArea = new HashMap<String, List<CP_Location>>();

    protected List<String> favoriteIds;
    protected List<String> offerIds = new ArrayList<String>();

    protected Location lastLocation;
    protected Set<Location> locationSet;
    protected List<CP_Location> topLocations;
    protected List<CP_Location> nearbyLocations;
    protected boolean refreshing = false;

    protected HashMap<String, CP_Location> locationsByKey;
    protected CP_Location selectedLocation;

    // user/session data
    private String sessionToken;
    private int maxRetries = 12;
    /**
     * Both balances stay -1 until a setter or the init reply supplies a value.
     */
    protected long pointBalance = -1;
    protected long coinBalance = -1;
    protected String sourceName = null;
    protected PopupDialogueInfo popupInfo = null;

    private String sessionId = null;
    protected CP_Account account = null;

    protected CP_PlayerInfo playerInfo = null;
    protected boolean mp4Detected;
    protected String regionCode;
    protected String languageCode;
    protected boolean tutorialSeen = false;

    private boolean rearCameraAvailable = true;
    protected boolean mp4Flag = false;
    protected List<CP_LoyaltyProgram> loyaltyPrograms;
    protected boolean tvEnabled = true;
    /**
     * Overwritten by refreshNetworkConnected and updateNetworkStatus.
     */
    private NetworkUtil.NetworkStatus networkStatus = NetworkUtil.NetworkStatus.TYPE_UNKNOWN;
    protected String storeName;
    protected CP_AnywhereOffer anywhereOffer;
    protected List<CP_AnywhereOffer> anywhereOffers;
    protected List<CP_AnywhereMenuItem> anywhereMenuItems;
    protected List<String> bonusWinners;
    protected List<String> recentRedemptions;
    protected Templates templates;
    protected ProductUPCs productUpcs;
    protected CP_Tv tv;
    protected ArrayList<CP_TvVideo> tvVideos;
    protected CP_Prize prize;
    /**
     * Set by setNextTvVideo; kept apart from tvVideo, which setTvVideo resets on each assignment.
     */
    protected CP_TvVideo pendingTvVideo;

    /**
     * Maps each action's requestId to the action. addActions replaces the whole map with a new
     * unmodifiable copy rather than changing it in place.
     */
    private Map<String, CP_ClientAction> actions;
    /**
     * Request ids whose actions are left out of getTotalCoins and getTotalPoints; null means none
     * are left out.
     */
    private Set<String> ignoredActionIds;
    protected Intent pendingIntent = null;
    private CP_TvVideo tvVideo = null;

    /**
     * Synchronized so that concurrent first calls still build exactly one instance.
     * CPApp.getContext() must already return a context when this first runs.
     */
    public static synchronized ClientState getInstance() {
        if (instance == null) {
            instance = new ClientState(CPApp.getContext());
        }
        return instance;
    }

    public float getRadiusSmall(){
        return radiusSmall;
    }

    public long getSessionTimeout() {
        return sessionTimeout;
    }

    public long getRetryDelay() {
        return retryDelay;
    }
    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getGpsTimeout() {
        return gpsTimeout;
    }

    public long getM2mCheckinCount() {
        return m2mCheckinCount;
    }

    public URL getTertiaryUrl() {
        return tertiaryUrl;
    }
    public long getRefreshInterval() {
        return refreshInterval;
    }

    public List<CP_Location> getNearbyLocations(){
        return nearbyLocations;
    }

    public Intent getPendingIntent() {
        return pendingIntent;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public URL getApiUrl() {
        return this.apiUrl;
    }

    public CP_PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public long getPointBalance() {
        return pointBalance;
    }

    public int getMaxRetries() {
        return maxRetries;
    }


    public List<String> getOfferIds() {
        return offerIds;
    }

    public Map<String, List<CP_Location>> getLocationsByArea() {
        return locationsByArea;
    }

    public List<String> getFavoriteIds() {
        return favoriteIds;
    }

    public URL getShareUrl() {
        return shareUrl;
    }

    public URL getSecondaryUrl() {
        // Built lazily from the "cp.api.baseUrl" system property or the built-in default. A
        // malformed value leaves the field null, so the next call tries again. A successful init
        // reply replaces it with the reply's SSL server.
        if (secondaryUrl == null) {
            try {
                secondaryUrl = new URL(System.getProperty("cp.api.baseUrl", "https://p1.rewards.example"));
            } catch (MalformedURLException badUrl) {
            }
        }

        return secondaryUrl;
    }

    public long getServerTime() {
        // Adds the offset to the local clock. With an offset of 2000 and a local time of 1,000,000
        // ms, the result is 1,002,000 ms.
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public URL getSurveyUrl() {
        String surveyUrlString = "https://p1.rewards.example/survey";

        // Cached after the first successful build. The preferences value wins; a null or blank
        // value falls back to the default. Any exception leaves the field null, so later calls
        // retry.
        if (surveyUrl == null) {
            try {
                surveyUrlString = ClientLogic.getInstance().getPreferences().getSurveyUrl();

                if (surveyUrlString == null || surveyUrlString.trim().length() == 0) {
                    surveyUrlString = "https://p1.rewards.example/survey";
                }

                surveyUrl = new URL(surveyUrlString);
            } catch (Exception e) {
                surveyUrl = null;
            }
        }

        return surveyUrl;

    }

    public Templates getTemplates() {
        return templates;
    }

    public long getPollIntervalLong() {
        return pollIntervalLong;
    }

    public long getPollIntervalShort() {
        return pollIntervalShort;
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    public long getCacheExpiry() {
        return cacheExpiry;
    }

    public List<CP_Location> getTopLocations() {
        return topLocations;
    }

    public void setActions(Map<String, CP_ClientAction> actions) {
        this.actions = actions;
    }

    /**
     * A device id is created only when none is stored. It is "a~" followed by either the seed or a
     * random UUID, with hyphens removed. A random UUID's 36 characters become 32, giving a
     * 34-character id.
     */
    private ClientState(Context applicationContext) {

        SharedPreferences mgr = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        uuid = mgr.getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            if (deviceSeed != null) {
                uuid = "a~" + deviceSeed.replace("-", "");
            } else {
                uuid = "a~" + UUID.randomUUID().toString().replace("-", "");
            }
            // commit writes synchronously, so the new id is stored before the constructor returns.
            mgr.edit().putString("uuid", uuid).commit();
        }

        device = null;
        advertisingId = null;
        limitAdTracking = null;
        locationFix = false;
        highAccuracy = false;
        inBackground = false;
        configuration = null;
        softKeyboardVisible = false;
        networkInfo = null;
        networkState = null;
        // Stays in the pre-initialization state until setInitState or a successful applyInitResult
        // changes it.
        initState = InitializationState.PREINITIALIZATION;
        serverTimeOffset = -1;
        minAppVersion = -1;
        maxAppVersion = -1;
        primaryUrl = null;
        secondaryUrl = null;
        tertiaryUrl = null;
        imageUri = Constants.DEFAULT_IMAGE_URI;
        dataReady = true;
        locationEnabled = true;
        userCategory = null;
        sendLogs = false;
        debugMode = false;
        termsUrl = null;
        privacyUrl = null;
        paymentUrl = null;
        surveyReportUrl = null;
        shareUrl = null;
        helpUrl = null;
        surveyUrl = null;
        sessionTimeout = 5;
        gpsTimeout = -1;
        retryDelay = 10;
        connectTimeout = 10;
        // 5 * 60 * 1000 = 300,000 ms, which is five minutes.
        refreshInterval = 5 * 60 * 1000;
        radiusSmall = 685.0F;
        updateInterval = 60 * 1000;
        radiusLarge = 685.0F;
        radiusMax = 4828.0F;
        pendingCount = 0;
        blockedIds = null;
        banners = null;
        currentBanner = null;
        initMessages = null;
        homeLocation = null;
        wantsRestart = false;
        maxItems = Integer.MAX_VALUE;

        locationProviderStatus = LocationProviderStatus.PRE_INIT;
        lastFixTime = -1;
        locationsByArea = new HashMap<String, List<CP_Location>>();
        favoriteIds = null;
        offerIds = new ArrayList<String>();
        lastLocation = null;
        locationSet = null;
        pointBalance = -1;
        coinBalance = -1;
        sourceName = null;
        popupInfo = null;
        sessionId = null;
        account = null;
        playerInfo = null;
        regionCode = null;
        languageCode = null;
        tutorialSeen = false;
        loyaltyPrograms = null;
        storeName = null;
        anywhereOffer = null;
        anywhereOffers = null;
        anywhereMenuItems = null;
        bonusWinners = null;
        recentRedemptions = null;
        templates = null;
        productUpcs = null;
        setActions((Map<String, CP_ClientAction>) null);
        setIgnoredActionIds((Set<String>) null);

        // A non-null default, so getTv, getCptvConfig and getAdConfig return an object until setTv
        // stores something else.
        tv = new CP_Tv();
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered inside this app's process.
     */
    private void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(CPApp.getContext()).sendBroadcast(intent);
    }

    private void broadcastEvent(String event) {
        sendBroadcast(new Intent(event));
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Writes to preferences at once, so the constructor picks this id up on the next launch.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
        PreferenceManager.getDefaultSharedPreferences(CPApp.getContext()).edit().putString("uuid", uuid).commit();
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public URL getPrimaryUrl() {
        // Lazily built in the same way as getSecondaryUrl and from the same source. A successful
        // init reply replaces it with the reply's main server.
        if (primaryUrl == null) {
            try {
                primaryUrl = new URL(System.getProperty("cp.api.baseUrl", "https://p1.rewards.example"));
            } catch (MalformedURLException badUrl) {
            }
        }

        return primaryUrl;
    }

    public URL getSurveyReportUrl() {
        // There is no default here. If preferences yield null or an unparsable string, the
        // constructor throws, the field stays null, and each later call tries again.
        if (surveyReportUrl == null) {
            try {
                String surveyReportUrlString = ClientLogic.getInstance().getPreferences().getSurveyReportUrl();
                surveyReportUrl = new URL(surveyReportUrlString);
            } catch (Exception e) {
                surveyReportUrl = null;
            }
        }

        return surveyReportUrl;


    }

    /**
     * Only sends the start or stop broadcast; no field in this class records the choice.
     */
    public void setLocationFixEnabled(boolean on) {
        if (on) {
            broadcastEvent("start_location_fix");
        } else {
            broadcastEvent("stop_location_fix");
        }
    }

    public List<String> getBonusWinners() {
        return bonusWinners;
    }

    /**
     * Clears the refreshing flag that setAutoStart(true) raised before telling listeners the list
     * is ready.
     */
    public void setTopLocations(List<CP_Location> topLocations) {
        refreshing = false;
        this.topLocations = topLocations;
        broadcastEvent("locations_top");
    }

    public boolean isRearCameraAvailable() {
        return rearCameraAvailable;
    }

    public int getBannerCount() {
        return banners == null ? 0 : banners.size();
    }

    public boolean isInBackground() {
        return inBackground;
    }

    /**
     * Starts from the stored coin balance and adds the coins of every pending action whose request
     * id is not ignored. A balance of 100, with actions worth 5 and 10 where the 10 is ignored,
     * gives 105. A null ignore set counts every action.
     */
    public long getTotalCoins() {
        long total;

        total = getCoinBalance();
        if (getActions() != null) {
            for (CP_ClientAction action : getActions().values()) {
                if (getIgnoredActionIds() == null || !getIgnoredActionIds().contains(action.requestId)) {
                    total += action.coins;
                }
            }
        }

        return total;
    }

    public boolean isMp4Detected() {
        return mp4Detected;
    }

    /**
     * Same walk as getTotalCoins but sums points. A balance of 200 with unignored actions worth 50
     * and 25 gives 275.
     */
    public long getTotalPoints() {
        long total;

        total = getPointBalance();
        if (getActions() != null) {
            for (CP_ClientAction action : getActions().values()) {
                if (getIgnoredActionIds() == null || !getIgnoredActionIds().contains(action.requestId)) {
                    total += action.points;
                }
            }
        }

        return total;
    }

    public boolean isInitialized() {
        return (initState == InitializationState.SUCCESS);
    }

    /**
     * Returns the same small radius as getRadiusSmall.
     */
    public float getRadius() {
        return radiusSmall;
    }

    public boolean isLimitAdTracking() {
        if (limitAdTracking == null) {
            return false;
        } else {
            return limitAdTracking;
        }
    }
    public float getRadiusLarge() {
        return radiusLarge;
    }

    /**
     * Counts only Wi-Fi and mobile networks as connected. No active network, or any other network
     * type, leaves the status unknown and returns false. The result is also stored in
     * networkStatus.
     */
    public boolean refreshNetworkConnected() {
        NetworkUtil.NetworkStatus status = NetworkUtil.NetworkStatus.TYPE_UNKNOWN;
        ConnectivityManager conMan = (ConnectivityManager) CPApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();
        if (activeNetwork != null) {
            int type = activeNetwork.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                status = NetworkUtil.NetworkStatus.TYPE_WIFI;
            }
            if (type == ConnectivityManager.TYPE_MOBILE) {
                status = NetworkUtil.NetworkStatus.TYPE_MOBILE;
            }
        }
        networkStatus = status;
        return (networkStatus != NetworkUtil.NetworkStatus.TYPE_NOT_CONNECTED) && (networkStatus != NetworkUtil.NetworkStatus.TYPE_UNKNOWN);
    }

    public long getCoinBalance() {
        return coinBalance;
    }

    /**
     * True only when the category is set and equals 20; a null category gives false.
     */
    public boolean isUserCategory20() {
        return userCategory != null && userCategory.equals(20);
    }

    public CP_Tv getTv() {
        return tv;
    }

    /** The video rewards' settings (the init reply's "cptv"), which also hold its ad tags. */
    public CP_Tv getCptvConfig() {
        return tv;
    }

    public CP_Tv getAdConfig() {
        return tv;
    }

    public boolean isTutorialSeen() {
        return tutorialSeen;
    }

    public ArrayList<CP_TvVideo> getTvVideos() {
        return tvVideos;
    }

    public boolean isTvEnabled() {
        return tvEnabled;
    }

    public CP_Prize getPrize() {
        return prize;
    }

    public CP_TvVideo getTvVideo() {
        return tvVideo;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public long getSessionExpiry() {
        return sessionExpiry;
    }

    public CP_AnywhereOffer getAnywhereOffer() {
        return anywhereOffer;
    }

    public URL getPaymentUrl() {
        return paymentUrl;
    }

    public InitializationState getInitState() {
        return initState;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public boolean isMp4Flag() {
        return mp4Flag;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public HashMap<String, CP_Location> getLocationsByKey() {
        return locationsByKey;
    }

    /**
     * Broadcasts only on a real change between foreground and background. Repeating the current
     * value stores it again and sends nothing.
     */
    public void setInBackground(boolean inBackground) {
        if (this.inBackground && !inBackground) {
            broadcastEvent("app_foreground");
        } else if (!this.inBackground && inBackground) {
            broadcastEvent("app_background");
        }
        this.inBackground = inBackground;
    }

    /**
     * Broadcasts the new balance on every call, even when it is unchanged, and stores it after
     * sending.
     */
    public void setPointBalance(long balance) {
        Intent intent = new Intent("point_balance");
        intent.putExtra("point_balance", (long) balance);
        sendBroadcast(intent);
        pointBalance = balance;
    }

    /**
     * Tries three ways in turn. On API 17 and above it calls WebSettings.getDefaultUserAgent
     * through reflection. If that fails, it builds WebSettings through its hidden constructor.
     * Otherwise it uses the cached value, or a WebView created on the UI thread. That last
     * fallback reads the singleton and the main activity, so both must exist by then.
     */
    public static String fetchUserAgent(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                return (String) WebSettings.class.getMethod("getDefaultUserAgent", Context.class).invoke(null, context);
            } catch (Exception e) {
            }
        }
        try {
            Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
            constructor.setAccessible(true);
            try {
                WebSettings settings = constructor.newInstance(context, null);
                return settings.getUserAgentString();
            } finally {
                // Restores the constructor's accessibility whether or not building the settings
                // succeeded.
                constructor.setAccessible(false);
            }
        } catch (Exception e) {
            // A cached agent is returned as it is, which avoids creating a WebView.
            if (instance.getUserAgent() != null) {
                return instance.getUserAgent();
            }
            FutureTask<String> userAgentTask = new FutureTask<String>(new Callable<String>() {
                public String call() {
                    return new WebView(context).getSettings().getUserAgentString();
                }
            });
            // A WebView must be built on the UI thread. runOnUiThread queues the task, or runs it
            // at once when already on that thread, and get() blocks the caller until it ends.
            ClientLogic.getInstance().getMainActivity().runOnUiThread(userAgentTask);
            try {
                return userAgentTask.get();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (ExecutionException e1) {
                e1.printStackTrace();
            }
            // When the WebView attempt fails, the cached agent is cleared and null is returned.
            instance.setUserAgent(null);
            return null;
        }
    }

    public Map<String, CP_ClientAction> getActions() {
        return actions;
    }

    /**
     * Stores the flag and broadcasts it in the "visible" extra on every call, changed or not.
     */
    public void setSoftKeyboardVisible(boolean visible) {
        softKeyboardVisible = visible;
        Intent intent = new Intent("soft_keyboard_update");
        intent.putExtra("visible", visible);
        sendBroadcast(intent);
    }

    public void setLoyaltyPrograms(List<CP_LoyaltyProgram> loyaltyPrograms) {
        this.loyaltyPrograms = loyaltyPrograms;
    }

    public void setHighAccuracyOneShot(boolean on) {
        if (on) {
            broadcastEvent("start_high_acc_one_shot");
        } else {
            broadcastEvent("stop_high_acc_one_shot");
        }
    }

    public List<CP_AnywhereMenuItem> getAnywhereMenuItems() {
        return anywhereMenuItems;
    }

    private final void fetchAdvertisingId(final Context context) {
        // Waits up to one second for the background lookup to finish
        final Object lock = new Object();
        // The worker also synchronizes on the lock, so it cannot run its body or call notify until
        // wait releases the monitor. The wake-up therefore cannot be lost. After a timeout the
        // lookup keeps running and may fill the fields later.
        synchronized (lock) {
            try {
                ExecutorUtil.executeAsync(new Runnable() {
                    public void run() {
                        synchronized (lock) {
                            try {
                                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                                advertisingId = adInfo.getId();
                                // Also records the advertising ID in the identity store under the
                                // "uuid" key.
                                IdentityStore.put("uuid", advertisingId);
                                // Any failure leaves advertisingId and limitAdTracking as they
                                // were, and the finally block still wakes the waiting thread.
                                limitAdTracking = adInfo.isLimitAdTrackingEnabled();
                            } catch (IOException e) {
                            } catch (GooglePlayServicesRepairableException e) {
                            } catch (GooglePlayServicesNotAvailableException e) {
                            } catch (Exception e) {
                            } finally {
                                lock.notify();
                            }
                        }
                    }
                });
                lock.wait(1000);
            } catch (InterruptedException e) {
            }
        }
    }

    public List<CP_AnywhereOffer> getAnywhereOffers() {
        // Returns a read-only view, so callers cannot change the stored list through it; null
        // stays null.
        return anywhereOffers == null ? null : Collections.unmodifiableList(anywhereOffers);
    }

    /**
     * Like setTopLocations, this ends a refresh started by setAutoStart before broadcasting.
     */
    public void setNearbyLocations(List<CP_Location> nearbyLocations) {
        this.nearbyLocations = nearbyLocations;
        refreshing = false;
        broadcastEvent("locations_nearby");
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Broadcasts "init_status" on every change, including failures. applyInitResult sets a
     * successful state directly and broadcasts "init_success" instead.
     */
    public void setInitState(InitializationState initState) {
        this.initState = initState;
        broadcastEvent("init_status");
    }

    public void setAnywhereOffers(List<CP_AnywhereOffer> anywhereOffers) {
        this.anywhereOffers = anywhereOffers;
        broadcastEvent("app_offers");
    }

    public Set<String> getIgnoredActionIds() {
        return ignoredActionIds;
    }

    /**
     * Checks every camera rather than stopping at the first rear-facing one; any back-facing
     * camera makes the result true.
     */
    private boolean hasRearCamera(Context context) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        boolean found = false;
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                Log.d("TAG", "Rear camera detected");
                found = true;
            }
        }


        return (found);
    }

    public void setBonusWinners(List<String> bonusWinners) {
        this.bonusWinners = bonusWinners;
        broadcastEvent("bonus_winners");
    }

    /**
     * Broadcasts only when the value differs from the stored one. The first real balance after the
     * initial -1 always broadcasts unless it is itself -1.
     */
    public void setCoinBalance(long balance) {
        if (coinBalance != balance) {
            Intent intent = new Intent("coin_balance");
            intent.putExtra("coin_balance", (long) balance);
            sendBroadcast(intent);
        }
        coinBalance = balance;
    }

    /**
     * Raises the refreshing flag that the location setters later clear. Only turning it on sends a
     * broadcast.
     */
    public void setAutoStart(boolean on) {
        refreshing = on;
        if (on) {
            broadcastEvent("starting_refresh");
        }
    }

    public void setRecentRedemptions(List<String> recentRedemptions) {
        this.recentRedemptions = recentRedemptions;
        broadcastEvent("recent_redemptions");
    }

    /**
     * Returns "unknown" for a null context or when ACCESS_NETWORK_STATE is not granted; otherwise
     * it returns the telephony operator name.
     */
    public static String getNetworkOperatorName(Context con) {
        String operator = "unknown";
        if (con != null) {
            if (con.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tel = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
                operator = tel.getNetworkOperatorName();
            }
        }
        return operator;
    }

    public void setNextTvVideo(CP_TvVideo video) {
        pendingTvVideo = video;
    }

    /**
     * Returns "wifi" or "cell" for those active network types. It returns "u" for a null context,
     * a missing permission, no active network or any other type.
     */
    public static String getNetworkType(Context con) {
        String operator = "u";
        if (con != null) {
            if (con.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED) {
                ConnectivityManager conn = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = conn.getActiveNetworkInfo();
                if (info != null) {
                    int type = info.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        operator = "wifi";
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        operator = "cell";
                    }
                }
            }
        }
        return operator;
    }

    /**
     * Returns null when there is no main activity. The first call may block for up to one second
     * in fetchAdvertisingId and can still return null if the lookup has not finished by then.
     */
    public String getAdvertisingId() {
        String result = null;
        if (ClientLogic.getInstance().getMainActivity() != null) {
            final Context context = ClientLogic.getInstance().getMainActivity().getApplicationContext();
            if (context != null) {
                if (advertisingId == null) {
                    fetchAdvertisingId(context);
                }
                result = advertisingId;
            }
        }
        return result;
    }

    /**
     * A null geohash stores nothing, but listeners are still told that nearby locations changed.
     */
    public void putLocations(String geohash, List<CP_Location> locations) {
        if (geohash != null) {
            locationsByArea.put(geohash, locations);
        }
        broadcastEvent("locations_nearby");
    }

    public void setAnywhereMenuItems(List<CP_AnywhereMenuItem> anywhereMenuItems) {
        this.anywhereMenuItems = anywhereMenuItems;
        broadcastEvent("anywhere_offers");
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * Returns null when there are no banners or the index is at or past the end; callers pass a
     * non-negative index.
     */
    public CP_Banner getBanner(int index) {
        return (banners == null || index >= banners.size() ? null : banners.get(index));
    }

    /**
     * rearCameraAvailable stays at its default of true until this runs. Because of the hand-off,
     * fetchAdvertisingId's one-second wait blocks a pool thread, not the caller.
     */
    public void initDeviceDetails(final Context context) {
        this.device = Build.DEVICE;
        // Camera detection runs on the calling thread. The advertising ID lookup is handed to
        // ExecutorUtil.executeAsync instead of being called directly.
        rearCameraAvailable = hasRearCamera(context);
        Log.d(ClientState.class.getCanonicalName(), "EXTRACT DEVICE DETAILS");
        ExecutorUtil.executeAsync(new Runnable() {
          public void run() {
            fetchAdvertisingId(context);
          }
        });
    }

    public void setTvEnabled(boolean on) {
        tvEnabled = on;
    }

    /**
     * Copies the provider's status, sorted locations and best fix without broadcasting.
     * setLocationProviderStatus is the path that notifies listeners.
     */
    public void updateLocationProvider(LocationFixProvider locationProvider) {
        locationProviderStatus = locationProvider.getStatus();
        locationSet = locationProvider.getSortedLocations();
        lastLocation = locationProvider.getBestLocation();
    }

    /**
     * Only a successful reply updates the state, versions, servers, session expiry, survey and
     * What's Hot settings. The banners, messages, player info and time offset are copied in every
     * case, so the reply's playerInfo must be non-null. It ends with "init_success" whatever the
     * state.
     */
    public void applyInitResult(InitializeNetTask.Result result) {
        if (result.initState == InitializationState.SUCCESS) {
            initState = InitializationState.SUCCESS;
            serverTimeOffset = result.serverTimeOffset;
            minAppVersion = result.minRelease;
            maxAppVersion = result.currentRelease;
            primaryUrl = result.phpServer;
            secondaryUrl = result.phpSslServer;
            imageUri = result.mediaServer == null ? Constants.DEFAULT_IMAGE_URI : Uri.parse(result.mediaServer.toString());
            sessionExpiry = result.sessionExpiry;
            surveyUrl = result.surveyUrl;
            whatsHotUrl = result.homepageUrl;
            whatsHotTimeoutSeconds = result.dfpExtendedTime;
            keywords = result.keywords;

            // Saves the survey address, or an empty string when there is none. On a later launch
            // getSurveyUrl reads this back, and it falls back to its default when the saved value
            // is empty.
            if(surveyUrl != null){
                ClientLogic.getInstance().getPreferences().setSurveyUrl(surveyUrl.toString());
            }else{
                ClientLogic.getInstance().getPreferences().setSurveyUrl("");
            }

            // Checks the share address that is already stored; this method never sets it. For
            // ".../clip.MP4" the file name is "clip.MP4", the suffix is ".MP4", and the case-blind
            // match sets mp4Flag. Nothing here resets the flag to false.
            if (shareUrl != null) {
                String checkSuffix = shareUrl.toString();
                String fileName = checkSuffix.substring(checkSuffix.lastIndexOf('/') + 1, checkSuffix.length());
                int dotIndex = fileName.lastIndexOf('.');
                if (dotIndex >= 0) {
                    String suffix = fileName.substring(dotIndex, fileName.length());
                    if (suffix.equalsIgnoreCase(".mp4")) {
                        mp4Flag = true;
                    }
                }
            }

            // Each optional value below replaces the stored one only when present, so a missing
            // field keeps the earlier value or the constructor default.
            if (result.homeLocation != null) {
                homeLocation = result.homeLocation;
            }
            if (result.csRadius != null) {
                radiusLarge = result.csRadius.floatValue();
            }
            if (result.m2mCheckinCount != null) {
                m2mCheckinCount = result.m2mCheckinCount;
            }

        }

        banners = result.banners;
        initMessages = result.initMessages;
        playerInfo = result.playerInfo;
        serverTimeOffset = result.serverTimeOffset;
        // Goes through the setters so the balance broadcasts fire. The point broadcast is always
        // sent, but the coin broadcast is sent only when the balance changes.
        if(playerInfo.pointBalance != null){ setPointBalance(playerInfo.pointBalance); }
        if(result.playerInfo.coinBalance != null){ setCoinBalance(result.playerInfo.coinBalance); }
        broadcastEvent("init_success");
    }

    /** The What's Hot page's address, from the init reply; null until then. */
    public URL getWhatsHotUrl() {
        return whatsHotUrl;
    }

    /** How long the What's Hot page keeps refreshing once left, in seconds; -1 for no limit. */
    public long getWhatsHotTimeoutSeconds() {
        return whatsHotTimeoutSeconds;
    }

    /** The ad keywords from the init reply ("key:value" pairs, comma-separated), or null. */
    public String getKeywords() {
        return keywords;
    }

    /** What one game play costs in points when no coin pays for it. */
    public long getPointsPerSpin() {
        return POINTS_PER_SPIN;
    }

    public String getLogin() {
        return playerInfo == null ? null : playerInfo.loginName;
    }

    public boolean isLocationQueryEnabled() {
        return locationEnabled;
    }

    /** A requested store query runs on the next location update, however far the user moved. */
    public boolean isLocationQueryRequested() {
        return locationQueryRequested;
    }

    public void setLocationQueryRequested(boolean requested) {
        locationQueryRequested = requested;
    }

    public void setSessionId(String sessionId){
        this.sessionId = sessionId;
    }

    public CP_Account getAccount() {
        return account;
    }

    public void setAnywhereOffer(CP_AnywhereOffer anywhereOffer) {
        this.anywhereOffer = anywhereOffer;
    }

    public void setCurrentBanner(CP_Banner currentBanner) {
        this.currentBanner = currentBanner;
        broadcastEvent("banner_change");
    }

    public void setLocationProviderStatus(LocationProviderStatus locationProviderStatus) {
        this.locationProviderStatus = locationProviderStatus;
        broadcastEvent("location_provider_status");
    }

    public void setLocationFlags(boolean locationFix, boolean highAccuracy) {
        this.locationFix = locationFix;
        this.highAccuracy = highAccuracy;
    }

    /**
     * Merges the incoming actions into a copy of the current map. An id already present keeps its
     * existing action, and within the array the first action for an id wins. The map is replaced
     * and "pending_actions" broadcast only when something new was added, which is also the return
     * value. An empty array returns false.
     */
    public boolean addActions(CP_ClientAction[] actions) {
        boolean added;
        Map<String, CP_ClientAction> newActionsByIds;

        newActionsByIds = new HashMap<String, CP_ClientAction>();
        added = false;
        if (getActions() != null) {
            newActionsByIds.putAll(getActions());
        }
        for (CP_ClientAction action : actions) {
            if (!newActionsByIds.containsKey(action.requestId)) {
                added = true;
                newActionsByIds.put(action.requestId, action);
            }
        }
        if (added) {
            // A new unmodifiable map replaces the old one, so a caller still holding the previous
            // map sees it unchanged.
            setActions(Collections.unmodifiableMap(newActionsByIds));
    		broadcastEvent("pending_actions");
    	}

        return (added);
    }

    public void setIgnoredActionIds(Set<String> ignoredActionIds) {
        this.ignoredActionIds = ignoredActionIds;
    }

    public void setProductUpcs(ProductUPCs productUpcs) {
        this.productUpcs = productUpcs;
        broadcastEvent("product_upc");
    }

    public void setTemplates(Templates templates) {
        this.templates = templates;
    }

    public void setAccount(CP_Account account) {
        this.account = account;
    }

    public void setPrize(CP_Prize prize) {
        this.prize = prize;
    }

    public void setTv(CP_Tv tv) {
        this.tv = tv;
    }

    public void setTvVideos(ArrayList<CP_TvVideo> tvVideos) {
        this.tvVideos = tvVideos;
    }

    public void setPendingIntent(Intent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    /**
     * Stores the status, logs it, and records a matching video event only while a video is set.
     */
    public void updateNetworkStatus(NetworkUtil.NetworkStatus status) {
        networkStatus = status;
        CptvEventManager.CptvEvent cptvEvent = NetworkUtil.toCptvEvent(status);
        if (getInstance().getTvVideo() != null) CptvEventManager.addEvent(getInstance().getTvVideo(), cptvEvent, status.getLabel());
        Logging.logInfo("network status " + status.getLabel(), new Object[0]);
    }

    /**
     * Each assignment gives the video a new uuid and empties its metadata, so reusing the same
     * object starts a fresh record. Null simply clears the field.
     */
    public void setTvVideo(CP_TvVideo tvVideo) {
        this.tvVideo = tvVideo;
        if (tvVideo != null) {
            tvVideo.regenerateUuid();
            tvVideo.getMetadata().clear();
        }
    }

    /**
     * Broadcasts "locations_m2m" on every call, including when the map is null.
     */
    public void setLocationsByKey(final HashMap<String, CP_Location> locationsByKey) {
        this.locationsByKey = locationsByKey;
        broadcastEvent("locations_m2m");
    }
}
