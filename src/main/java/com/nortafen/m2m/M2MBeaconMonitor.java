package com.nortafen.m2m;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.nortafen.m2m.internal.M2MListenerManager;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.OkNetworkTask;
import com.nortafen.m2mss.M2MScanSense;

import org.json.JSONObject;

/**
 * Public entry point of the location and check-in SDK. Call initApplication first (from the
 * Application or before any other call), then the notification settings, then start().
 */
public final class M2MBeaconMonitor {
    private static final String TAG = "inmarket." + M2MBeaconMonitor.class.getSimpleName();
    private static final String SDK_VERSION = "4.1.5";

    private M2MBeaconMonitor() {
    }

    /**
     * Stores the context and the application uuid; a changed uuid makes the next start register
     * the app again.
     */
    public static void initApplication(Context context, String applicationUuid) {
        Context applicationContext = context.getApplicationContext();
        State.getInstance().refresh(applicationContext);
        M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(applicationContext);
        if (!applicationUuid.equals(config.getApplicationUuid())) {
            config.setInstanceId(null);
            config.setApplicationUuid(applicationUuid);
        }
        config.persist(applicationContext);
        M2MScanSense.applyPublisherUserId();
        Log.sdkLog.info("inmarket.M2M", "initApplication " + applicationUuid);
    }

    public static void setNotificationDrawable(int drawableId) {
        if (!isInitialized() && M2MServiceUtil.logUninitialized(State.getInstance().getContext(), M2MBeaconMonitor.class, "setNotificationDrawable")) {
            return;
        }
        Context context = State.getInstance().getContext();
        M2MSvcConfig.getOrLoadInstance(context).setNotificationDrawableId(drawableId);
        M2MSvcConfig.getInstance().persist(context);
    }

    public static void setNotificationChannelId(String channelId) {
        if (!isInitialized() && M2MServiceUtil.logUninitialized(State.getInstance().getContext(), M2MBeaconMonitor.class, "setNotificationChannelId")) {
            return;
        }
        Context context = State.getInstance().getContext();
        M2MSvcConfig.getOrLoadInstance(context).setNotificationChannelId(channelId);
        M2MSvcConfig.getInstance().persist(context);
    }

    /**
     * Clears the stopped flag and starts the services; init runs in the background when it has
     * expired or never happened.
     */
    public static void start() {
        if (!isInitialized() && M2MServiceUtil.logUninitialized(State.getInstance().getContext(), M2MBeaconMonitor.class, "start")) {
            return;
        }
        Context context = State.getInstance().getContext();
        M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(context);
        config.setStopped(false);
        config.setDidEverStart(true);
        config.persist(context);
        M2MServiceUtil.checkNotificationChannel(context);
        M2MServiceUtil.startServices(context);
        M2MServiceUtil.initInBackground(context, false);
    }

    /**
     * Runs a new init now, whatever the expiry; the listener hears of its success.
     */
    public static void forceInit(OkNetworkTask.SuccessListener successListener) {
        M2MServiceUtil.doInit(State.getInstance().getContext(), successListener, null);
    }

    public static boolean isInitialized() {
        Context context = State.getInstance().getContext();
        return context != null && M2MSvcConfig.getOrLoadInstance(context).getApplicationUuid() != null;
    }

    /**
     * Registered once; a listener added twice is called once.
     */
    public static void addListener(M2MListenerInterface listener) {
        M2MListenerManager.addListener(listener);
    }

    public static void removeListener(M2MListenerInterface listener) {
        M2MListenerManager.removeListener(listener);
    }

    /**
     * Sets the SDK's own listener, which hears every event before the added listeners. One that
     * extends M2MListenerManager passes events on to the added listeners when it calls super.
     */
    public static void setListener(M2MListenerInterface listener) {
        State.getInstance().setDelegate(listener);
    }

    /**
     * Manual check-in at the store; the outcome reaches the listeners as engagement or error
     * callbacks.
     */
    public static void checkIn(String storeId) {
        if (!isInitialized() && M2MServiceUtil.logUninitialized(State.getInstance().getContext(), M2MBeaconMonitor.class, "checkIn")) {
            State.getInstance().getDelegate().onError(new com.nortafen.m2m.internal.data.M2MError(-98, "Make sure that the M2M SDK is initialized").toJson());
            return;
        }
        M2MServiceUtil.sendCheckIn(storeId);
    }

    /**
     * Asks for the stores near the device where a check-in is possible; they arrive in
     * onAvailableOpps. Returns false when the SDK is not initialized.
     */
    public static boolean requestCheckInOpportunities() {
        boolean initialized = isInitialized();
        M2MServiceUtil.requestCheckInOpportunities();
        return initialized;
    }

    /**
     * Keywords sent with every ScanSense request; null clears them.
     */
    public static void setKeywords(java.util.Map<String, String> keywords) {
        State.getInstance().setKeywords(keywords);
    }

    public static boolean hasLocationPermission(Context context) {
        return context != null && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean hasBackgroundLocationPermission(Context context) {
        return hasLocationPermission(context)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the SDK has a context and the app holds a location permission.
     */
    public static boolean isLocationAllowed() {
        return hasLocationPermission(State.getInstance().getContext());
    }

    /**
     * True when the last decision holds an interstitial waiting to be shown.
     */
    public static boolean isEngagementReady() {
        JSONObject interstitial = State.getInstance().getDecisionData().getInterstitialData();
        return interstitial.opt("type") != null;
    }

    /**
     * True while the services run: started and not stopped by the server.
     */
    public static boolean isScanSenseActive() {
        Context context = State.getInstance().getContext();
        return context != null && !M2MSvcConfig.getOrLoadInstance(context).getStopped();
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
