/*
 * Static hub for an SDK's service lifecycle, device identity, push handling, location-based
 * check-ins and logging; it is never instantiated. Init runs in stages. doInit sets initActive and
 * starts an AsyncTask: its background step stores an advertising or device id in State, then its
 * post-execute step sends the publisher init request. postInit or onInitFailed clears the flag and
 * calls updateServiceState, which only acts when location is allowed and an instance id and
 * application uuid exist. Check-in and flexible-moment requests get a location, run a network
 * task, and report failures as JSON errors to the State delegate. Most entry points read the
 * context from State, so State must hold one before they are called.
 */
package com.nortafen.m2m.internal;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nortafen.UserLanguage;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.actions.ActionHandler;
import com.nortafen.m2m.internal.actions.ActionHandlerContext;
import com.nortafen.m2m.internal.actions.ActionHandlerFactoryException;
import com.nortafen.m2m.internal.actions.DisplayInterstitialActionHandler;
import com.nortafen.m2m.internal.actions.LocalPushActionHandler;
import com.nortafen.m2m.internal.data.DecisionData;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.di.M2MServiceUtilDependencies;
import com.nortafen.m2m.internal.geofence.LocationManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.CheckInNetTask;
import com.nortafen.m2m.internal.network.DeviceInitNetTask;
import com.nortafen.m2m.internal.network.DeviceLogEntryNetTask;
import com.nortafen.m2m.internal.network.DeviceLogEventNetTask;
import com.nortafen.m2m.internal.network.FetchPreparedAd;
import com.nortafen.m2m.internal.network.FlexibleMomentsNetTask;
import com.nortafen.m2m.internal.network.GetCheckInLocationNetTask;
import com.nortafen.m2m.internal.network.LogEventNetTask;
import com.nortafen.m2m.internal.network.OkNetworkTask;
import com.nortafen.m2m.internal.network.PublisherInitNetTask;
import com.nortafen.m2m.internal.preferences.PermissionsChange;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2m.internal.util.LocationUtil;
import com.nortafen.m2m.internal.util.M2MUtil;
import com.nortafen.m2m.internal.util.PackageUtil;
import com.nortafen.m2m.internal.util.UiUtil;
import com.nortafen.m2m.internal.webview.M2MWebView;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Unit;

import org.json.JSONObject;

public final class M2MServiceUtil {
    /**
     * Base log tag; hpmTag below adds a suffix to it.
     */
    public final static String tag = "examplecorp." + M2MServiceUtil.class.getSimpleName();


    /**
     * Null until the first registerLifecycleCallbacks call, which registers one instance on the
     * Application; a non-null value means it is already registered.
     */
    static private ActivityLifecycleCallbacks lifecycleCallbacks = null;
    /**
     * True from doInit until postInit or onInitFailed, and stops a second forced or expired init
     * from starting meanwhile.
     */
    static public boolean initActive = false;

    static public String pendingPushId = null;


    /**
     * Built lazily by getDependencies, injected from the ComponentManager component, then reused.
     */
    static private M2MServiceUtilDependencies dependencies;
    /**
     * Holds at most one failed log event, because sendLogEvent clears it before adding.
     */
    private static final ArrayList cachedLogEvents = new ArrayList();
    public static final String hpmTag = tag + "-HPM";
    private static AlertDialog alertDialog = null;

    /**
     * All members are static; the private constructor keeps the class from being instantiated.
     */
    private M2MServiceUtil() {
        super();
    }

    /**
     * Needs a context in State and an instance id in the config; otherwise it only logs a warning.
     * The request carries the instance id, its signature and the push id, and runs on
     * ExecutorUtil. Network errors are only logged at debug level and never reach the delegate.
     */
    public static void fetchPreparedAd(String inmPushId) {
        Context context = State.getInstance().getContext();
        if (context != null) {
            M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(context);
            if (config.getInstanceId()!= null) {
                FetchPreparedAd fetchPreparedAd = new FetchPreparedAd();
                fetchPreparedAd.instId = config.getInstanceId();
                fetchPreparedAd.instSign = config.getInstanceIdSignature();
                fetchPreparedAd.inmPushId = inmPushId;
                fetchPreparedAd.setErrorListener(error -> logError(error));
                ExecutorUtil.execute(fetchPreparedAd);

            } else {
                Log.w(tag, "fetchPreparedAd: InstanceId is null, cannot fetch prepared ad for pushId: " + inmPushId);
            }
        } else {
            Log.w(tag, "fetchPreparedAd: Context is null, cannot fetch prepared ad for pushId: " + inmPushId);
        }

    }

    /**
     * Returns null in three cases: Play Services does not report SUCCESS, the lookup throws one of
     * the listed exceptions, or no info object comes back. Any other exception is printed and also
     * yields null. It is reached from the init AsyncTask's background step, because
     * getAdvertisingIdInfo blocks and must not run on the main thread.
     */
    private static String fetchAdvertisingId(Context applicationContext) {
        String advertisingId = null;

        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(applicationContext) != ConnectionResult.SUCCESS) {
                return null;
            }
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext);
                if (null != adInfo) {
                    // The limit-ad-tracking flag is stored in State as a side effect, before the
                    // id is read.
                    State.getInstance().setLimitAdTracking(adInfo.isLimitAdTrackingEnabled());
                    advertisingId = adInfo.getId();
                }
            } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                /* ignored, the advertising id stays null */
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return advertisingId;
    }

    /**
     * Rejects the request in three ways, each reported to the delegate as a JSON M2MError. These
     * are: a GetCheckInLocationNetTask still running (-221), no context in State (-98), or
     * location disabled (-11). The running check comes first, so it is reported even when the
     * context is null.
     */
    public static void requestCheckInOpportunities() {
        Context context = State.getInstance().getContext();

        if (ExecutorUtil.isRunning(GetCheckInLocationNetTask.class)) {
            M2MError m2mError = new M2MError(-221, "Already have an active CheckinOpps Request");
            Log.sdkLog.error("examplecorp.M2M", "Error:" + m2mError.toJson().toString());
            State.getInstance().getDelegate().onError(m2mError.toJson());
        }
        else if (context != null) {
            if (LocationUtil.isLocationEnabled(context)) {
                // The refresh-location timeout from the config bounds how long the location
                // request may wait.
                M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(context.getApplicationContext());
                GetCheckInLocationNetTask getCheckInLocationNetTask = new GetCheckInLocationNetTask();
                LocationManager locationManager = LocationManager.getInstance(context);
                // The callback captures the single task built above. Once a callback has stored a
                // non-null location on that task, runCheckInLocation only logs any later
                // callbacks, so the request is not sent twice.
                locationManager.requestLocation(context.getApplicationContext(), config.getRefreshLocationTimeout(), location -> {
                    runCheckInLocation(getCheckInLocationNetTask, location);
                });
            }
            else {
                M2MError m2mError = new M2MError(-11, "Location is Disabled");
                Log.sdkLog.error("examplecorp.M2M", "Error:" + m2mError.toJson().toString());
                State.getInstance().getDelegate().onError(m2mError.toJson());
            }
        } else {
            M2MError m2mError = new M2MError(-98, "Make sure that the M2M SDK is initialized");
            Log.sdkLog.error("examplecorp.M2M", "Error:" + m2mError.toJson().toString());
            State.getInstance().getDelegate().onError(m2mError.toJson());
        }
    }
    /**
     * location may be null; requestFlexibleMoments passes null when location is not allowed. On
     * network success, only a negative status is reported (via handleFlexibleStatus). A
     * non-negative status produces no delegate call at all.
     */
    private static void sendFlexibleMomentsRequest(String placementId, Location location) {
        FlexibleMomentsNetTask flexibleMomentsNetTask = new FlexibleMomentsNetTask();
        flexibleMomentsNetTask.location = location;
        flexibleMomentsNetTask.placementId = placementId;
        flexibleMomentsNetTask.setSuccessListener(() -> handleFlexibleStatus(flexibleMomentsNetTask));
        flexibleMomentsNetTask.setErrorListener(m2mError -> onFlexibleError(m2mError));
        ExecutorUtil.execute(flexibleMomentsNetTask);
    }

    /**
     * Wraps publisher init so createInitAsyncTask can run it after the device-id step finishes.
     */
    private static Runnable createInitRunnable(Context applicationContext, OkNetworkTask.SuccessListener successListener, OkNetworkTask.ErrorListener errorListener) {
        return () -> runPublisherInit(applicationContext, successListener, errorListener);
    }

    /**
     * Calls getApplicationContext itself, so any Context works here. The preferences file is
     * private to the app.
     */
    public static SharedPreferences getMiscPreferences(Context applicationContext) {
        return applicationContext.getApplicationContext().getSharedPreferences("m2m_misc", Context.MODE_PRIVATE);
    }

    private static Runnable createUuidRunnable(Context applicationContext) {
        return () -> determineUuid(applicationContext);
    }

    /**
     * Reads the stored token from the private "m2m_state" preferences. It fetches a new token when
     * none is stored or when the argument is true; postInit passes true to force a refresh. The
     * context comes from State without a null check, so State must already hold one.
     */
    public static void refreshPushToken(boolean include_device_uuid) {
        Context context = State.getInstance().getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("m2m_state", Context.MODE_PRIVATE);
        String current_push_token = sharedPreferences.getString("push_token", null);
        // Example: stored token "abc" and false gives no fetch, only a log line. Stored token
        // "abc" and true fetches again, and so does no stored token with either value.
        if (current_push_token == null || include_device_uuid) {
            try {
                // Any success ends in sendDeviceInit via onTokenComplete, which stores the token
                // only after the device init request succeeds.
                FirebaseMessaging.getInstance().getToken()
                        .addOnFailureListener(e -> logTokenFailure(e))
                        .addOnCompleteListener(task -> onTokenComplete(task));
            } catch (Exception e) {
                Log.sdkLog.info("examplecorp.M2M", e.getMessage());
            }
        } else {
            Log.sdkLog.info("examplecorp.M2M", "Push Token " + current_push_token + " already exists forceRefresh " + include_device_uuid);
        }
    }

    /**
     * Returns true only for a non-null map that has "inm_push_id". The values are cast to String,
     * so a non-String value under these keys throws ClassCastException. A map without the id logs
     * "INM_PUSH_ID is null" and then also the shared "Push Data is null" line before returning
     * false.
     */
    public static boolean handlePushData(Map rx_data) {
        if (rx_data != null) {
            String img_url = (String) rx_data.get("imgURL");
            String title = (String) rx_data.get("title");
            String body = (String) rx_data.get("message");
            String inm_push_id = (String) rx_data.get("inm_push_id");

            if (inm_push_id != null) {
                Context context = State.getInstance().getContext();

                // Example: title "Hi" and no message give "Push Notification Received:Hibody: ";
                // the parts are joined with no separator.
                String log_message = "Push Notification Received:" + ((title != null) ? title : "") + "body: " + ((body != null) ? body : "");
                Log.sdkLog.info("examplecorp.M2M", log_message);
                sendDeviceLog(context, "log", log_message);

                // Records a push-received event tagged "server_push" with the push id. If it
                // fails, sendLogEvent keeps it as the single cached event.
                sendLogEvent(LogEventNetTask.Companion.getPushReceivedEvent(), "server_push", inm_push_id);

                // A local notification is shown only while the app is visible. A null title or
                // body becomes an empty string.
                if (State.getInstance().isAppVisible(context)) {
                    UiUtil.showNotification(context.getApplicationContext(), 323000003, ((title == null) ? "" : title), ((body != null) ? body : ""), false, "server_push", inm_push_id);
                }

                // Runs last, after the logging and the notification, to ask the server for the ad
                // prepared for this push.
                fetchPreparedAd(inm_push_id);
                return true;
            } else {
                Log.sdkLog.info("examplecorp.M2M","INM_PUSH_ID is null");
            }
        }
        Log.sdkLog.info("examplecorp.M2M", "Push Data is null");
        return false;
    }

    /**
     * Does nothing unless the config has an instance id and the token is non-null. The same token
     * is sent both as env and as pushToken. The token is saved to "m2m_state" only on success, so
     * a failed request leaves refreshPushToken free to fetch again.
     */
    public static void sendDeviceInit(Context context, String token) {
        Context applicationContext = context.getApplicationContext();
        M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(applicationContext);
        DeviceInitNetTask deviceInit = new DeviceInitNetTask();

        if (config.getInstanceId() != null && token != null) {
            deviceInit.instId = config.getInstanceId();
            deviceInit.instSign = config.getInstanceIdSignature();
            deviceInit.env = token;
            deviceInit.pushToken = token;
            deviceInit.bundleId = context.getPackageName();
            ExecutorUtil.execute(deviceInit);
            deviceInit.setSuccessListener(new OkNetworkTask.SuccessListener() {
                @Override
                public void onSuccess() {
                    Log.sdkLog.info("examplecorp.M2M","DeviceInitNetTask success");
                    // Stored with commit, so the token is on disk before the refresh flag is
                    // cleared. That way postInit will not force another refresh next time.
                    applicationContext.getSharedPreferences("m2m_state", Context.MODE_PRIVATE).edit().putString("push_token", token).commit();
                    // The config is loaded again inside the listener. The refresh flag is cleared
                    // and persisted only when it is set, so most successes write nothing more.
                    M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(context.getApplicationContext());
                    if (config.getDoRefreshDeviceToken()) {
                        config.setDoRefreshDeviceToken(false);
                        config.persist(context);
                    }
                }
            });
        }
    }

    /**
     * At most one FlexibleMomentsNetTask may run; a second request is rejected with -444 and sent
     * to the delegate. With location allowed, one location fix is taken first. Without it, the
     * request goes out right away with a null location.
     */
    private static void requestFlexibleMoments(String placementId) {
        Context context = State.getInstance().getContext();
        if (ExecutorUtil.isRunning(FlexibleMomentsNetTask.class)) {
            M2MError m2mError = new M2MError(-444, "Already have an active Flexible Moments Request");
            Log.sdkLog.error("examplecorp.M2M", "Error:" + m2mError.toJson().toString());
            State.getInstance().getDelegate().onError(m2mError.toJson());
        } else {
            if (M2MBeaconMonitor.isLocationAllowed()) {
                // The context comes from State unchecked, so State must hold a context here.
                LocationManager.getInstance(context).requestLocationOnce(context, new LocationManager.LocationCallback() {
                    @Override
                    public void onLocation(Location location) {
                        runFlexibleMoments(placementId, location);
                    }
                });
            }
            else {
                sendFlexibleMomentsRequest(placementId, null);
            }
        }
    }

    /**
     * The config is loaded before the running-task check, so State's context must be non-null even
     * when the request is then rejected with -222.
     */
    public static void sendCheckIn(String placeId) {
        Context context = State.getInstance().getContext();
        M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(context.getApplicationContext());
        if (ExecutorUtil.isRunning(CheckInNetTask.class)) {
            M2MError m2mError = new M2MError(-222, "Already have an active CheckIn Request");
            Log.sdkLog.error("examplecorp.M2M", "Error:" + m2mError.toJson().toString());
            State.getInstance().getDelegate().onError(m2mError.toJson());
        }
        else {
            CheckInNetTask checkInNetTask = new CheckInNetTask();
            // Waits up to the configured refresh-location timeout. startCheckIn sends the task
            // only while its location is still null.
            LocationManager.getInstance(context).requestLocation(context.getApplicationContext(), config.getRefreshLocationTimeout(), location -> {
                startCheckIn(checkInNetTask, placeId, location);
            });
        }
    }

    /**
     * Always returns true. It logs a warning and sends an "uninitialized" device log whose data is
     * "SimpleName::method"; for example, class M2MBeaconMonitor and method "start" give
     * "M2MBeaconMonitor::start". That log is sent only when the config enables debug logging and
     * lists the "uninitialized" type.
     */
    public static boolean logUninitialized(Context context, Class c, String method) {
        String mName = c.getSimpleName() + "::" + method;

        Log.w(tag, "In " + mName + ": The M2M Service is not initialized.  Make sure to call M2MBeaconMonitor.initApplication in the Application.onCreate() method.");

        sendDeviceLog(context, "uninitialized", mName);

        return true;
    }

    /**
     * Returns the MAC as lowercase hex, two characters per byte. A null base is MACed as the four
     * characters "null". Any exception, such as an unknown algorithm or a null key, is logged and
     * yields an empty string. Strings become bytes in the platform default charset.
     */
    private static String hmacHex(String algo, String base, String key) {
        String hex = "";

        try {
            Mac mac = Mac.getInstance(algo);
            mac.init(new SecretKeySpec(key.getBytes(), algo));
            byte[] bytes = mac.doFinal((base == null) ? "null".getBytes() : base.getBytes());
            StringBuilder hash   = new StringBuilder(bytes.length * 2);
            String       hexItem;
            for (byte aByte : bytes) {
                // Masking with 0xFF turns a negative byte into 0..255. Byte -1 gives 255, which
                // prints as "ff"; byte 10 gives "a", which the zero-padding below turns into "0a".
                // HmacSHA1's 20 bytes therefore give 40 hex characters.
                hexItem = Integer.toHexString(aByte & 0xFF);
                if (hexItem.length() == 1) {
                    hash.append('0');
                }
                hash.append(hexItem);
            }
            hex = hash.toString();
        } catch (Exception e) {
            android.util.Log.v(tag, "Exception [" + e.getMessage() + "]", e);
        }

        return hex;
    }

    /**
     * Built and injected only on the first call, then reused for all later calls.
     */
    static private M2MServiceUtilDependencies getDependencies(Context context) {
        if (dependencies == null) {
            dependencies = new M2MServiceUtilDependencies();
            ComponentManager.Companion.getComponent(context).inject(dependencies);
        }

        return dependencies;
    }

    /**
     * Runs initialiseService off the calling thread; initSafely logs any exception so it does not
     * escape the executor.
     */
    public static void initInBackground(Context context, boolean forceInitFlag) {
        ExecutorUtil.executeAsync(()-> initSafely(context, forceInitFlag));
    }

    /**
     * Inits when forced or expired and no init is active, or when the user language has changed. A
     * language change inits even while initActive is true. Example: not forced, expired, not
     * active gives an init. Forced but active with the same language gives none. The init reason
     * here is M2M_SCANSENSE. When it does not init, it only refreshes State; unlike
     * initialiseService, it neither registers lifecycle callbacks nor calls updateServiceState.
     */
    public static void initialise(Context context, boolean forceInitFlag) {
        boolean isInitExpired = State.isInitExpired(context);
        String forceInitializeArgive = "_initialise(context,forceInitFlag:" + forceInitFlag + ") - ";

        boolean shouldInit = forceInitFlag || isInitExpired;

        Log.v(tag, forceInitializeArgive + "!isInitActive? " + Boolean.toString(!initActive) + ", expiredInit? " + isInitExpired + "");

        UserLanguage currentLanguage = UserLanguage.INSTANCE;
        Log.v(tag,"locale:" + currentLanguage.getLanguage());
        // loadLanguage runs before hasLanguageChanged is read in the condition below.
        currentLanguage.loadLanguage();

        if ((shouldInit && !initActive) || currentLanguage.hasLanguageChanged()) {
            Log.d(tag,forceInitializeArgive + "WILL INIT");
            Log.d(M2MServiceUtil.class.getCanonicalName(),"DO init, forceInitFlag " + forceInitFlag);

            State.getInstance().setInitReason(M2mConstants.initReason.M2M_SCANSENSE);
            doInit(context, null, null);
        } else {
            Log.v(tag,forceInitializeArgive + "WILL NOT INIT");
            State.getInstance().refresh(context);
            M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(context);
            // This check only adds a log line; the method ends here either way.
            if (config.getInstanceId() == null || config.getApplicationUuid() == null) {
                Log.v(tag,forceInitializeArgive + "M2M never started, so returning");
                return;
            }
        }
    }

    private static void logError(M2MError error) {
        Log.d(tag,"error:" + error.getMessage());
    }

    /**
     * Attaches the listeners and executes only while the task has no location yet. A later
     * callback after a non-null location was stored just logs an error line. A null location
     * passes the check and is sent as null.
     */
    private static void runCheckInLocation(GetCheckInLocationNetTask getCheckInLocationNetTask, Location location) {
        if (getCheckInLocationNetTask.location == null) {
            getCheckInLocationNetTask.location = location;
            getCheckInLocationNetTask.setSuccessListener(new OkNetworkTask.SuccessListener() {
                @Override
                public void onSuccess() {
                    // The request can succeed at the network level and still report a failure; a
                    // negative status code is forwarded to the delegate as an error, any other goes to onAvailableOpps.
                    OkNetworkTask.Status status = getCheckInLocationNetTask.status;
                    if (status.code < 0) {
                        M2MError m2mError = new M2MError(status.code, status.message);
                        Log.sdkLog.error("examplecorp.M2M", "Error:" + m2mError.toJson().toString());
                        State.getInstance().getDelegate().onError(m2mError.toJson());
                    } else {
                        State.getInstance().getDelegate().onAvailableOpps(getCheckInLocationNetTask.jsonResponse);
                    }
                }
            });
            // Transport failures share onCheckInError with the check-in request, so the delegate
            // sees both with the same "Checkin" log prefix.
            getCheckInLocationNetTask.setErrorListener(new OkNetworkTask.ErrorListener() {
                @Override
                public void onError(M2MError error) {
                    onCheckInError(error);
                }
            });
            ExecutorUtil.execute(getCheckInLocationNetTask);
        }
        else {
            Log.sdkLog.error("examplecorp.M2M", "Just did a GetCheckInLocationNetTask with location");
        }
    }

    /**
     * Only a negative status code is turned into a delegate error. Other codes end here with no
     * callback to the delegate.
     */
    private static void handleFlexibleStatus(FlexibleMomentsNetTask flexibleMomentsNetTask) {
        OkNetworkTask.Status status = flexibleMomentsNetTask.status;
        if (status.code < 0) {
            M2MError m2mError = new M2MError(status.code, status.message);
            Log.sdkLog.error("examplecorp.M2M", "Flexible Error:" + m2mError.toJson().toString());
            State.getInstance().getDelegate().onError(m2mError.toJson());
        }
    }

    /**
     * Same rule as for flexible moments: only negative codes reach the delegate, and success sends
     * no callback.
     */
    private static void handleCheckInStatus(CheckInNetTask checkInNetTask) {
        OkNetworkTask.Status status = checkInNetTask.status;
        if (status.code < 0) {
            M2MError m2mError = new M2MError(status.code, status.message);
            Log.sdkLog.error("examplecorp.M2M", "Error:" + m2mError.toJson().toString());
            State.getInstance().getDelegate().onError(m2mError.toJson());
        }
    }

    /**
     * Package-level entry point used once the location step has produced a location.
     */
    static void runFlexibleMoments(String placeId, Location location) {
        sendFlexibleMomentsRequest(placeId, location);
    }

    /**
     * Package-level entry point to requestFlexibleMoments, which applies the running-task and
     * location checks.
     */
    static void startFlexibleMoments(String placementId) {
        requestFlexibleMoments(placementId);
    }

    /**
     * placeId is set on every call, but the listeners are attached and the task executed only
     * while its location is still null. A callback after a non-null location was stored is
     * therefore ignored silently.
     */
    private static void startCheckIn(CheckInNetTask checkInNetTask, String placeId, Location location) {
        checkInNetTask.placeId = placeId;
        if (checkInNetTask.location == null) {
            checkInNetTask.location = location;
            checkInNetTask.setSuccessListener(() -> {
                handleCheckInStatus(checkInNetTask);
            });
            checkInNetTask.setErrorListener(error ->  onCheckInError(error));
            ExecutorUtil.execute(checkInNetTask);
        }
    }

    /**
     * Shorthand for sendDeviceLogEntry with flags 0; the same debug-log and type filters apply.
     */
    public static void sendDeviceLog(Context context, String type, String data) {
        sendDeviceLogEntry(context, type, data, 0);
    }

    /**
     * Forwards a flexible-moments transport failure to the delegate as JSON.
     */
    private static void onFlexibleError(M2MError m2mError) {
        JSONObject m2mErrorJson = m2mError.toJson();
        Log.sdkLog.error("examplecorp.M2M", "onError For Flexible:" + m2mError.toJson().toString());
        State.getInstance().getDelegate().onError(m2mErrorJson);
    }

    /**
     * Used for both the check-in and the check-in-opportunities transport failures.
     */
    private static void onCheckInError(M2MError m2mError) {
        JSONObject m2mErrorJson = m2mError.toJson();
        Log.sdkLog.error("examplecorp.M2M", "onError For Checkin:" + m2mError.toJson().toString());
        State.getInstance().getDelegate().onError(m2mErrorJson);
    }

    /**
     * Runs from the init AsyncTask's onPostExecute, so on the main thread and after the device id
     * is stored in State. The push and geofencing opt-ins are read from the config at that moment.
     * The listeners are those given to doInit, which are null on the init paths shown here.
     */
    private static void runPublisherInit(Context applicationContext, OkNetworkTask.SuccessListener successListener, OkNetworkTask.ErrorListener errorListener) {
        Log.v(tag, "doInit() - got uuid, so executing publisher init");
        M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(applicationContext);
        PublisherInitNetTask publisherInit = new PublisherInitNetTask(applicationContext);
        publisherInit.setSuccessListener(successListener);
        publisherInit.setErrorListener(errorListener);
        publisherInit.pushOptedIn = config.isOptedInForPush();
        publisherInit.geofencingOptedIn = config.isOptedInForGeofencing();
        ExecutorUtil.execute(publisherInit);
    }

    /**
     * Background half of init: it stores the device identifier in State before publisher init
     * runs.
     */
    private static void determineUuid(Context applicationContext) {
        Log.v(tag, "doInit() - determining uuid");
        M2MServiceUtil.loadDeviceId(applicationContext);
    }

    private static void logTokenFailure(Exception e) {
        Log.d(tag,"failure getting token " + e.getMessage());
    }

    /**
     * On success the result is cast to String and sent through sendDeviceInit using State's
     * current context. On failure, only a warning with the task's exception is logged.
     */
    private static void onTokenComplete(Task task) {
        if (task.isSuccessful()) {
            String push_token = (String) task.getResult();
            Log.sdkLog.info("examplecorp.M2M", "push token Update: " + push_token);
            Context m2mContext = State.getInstance().getContext();
            sendDeviceInit(m2mContext, push_token);
        }
        else {
            Log.w(tag, "Fetching FCM registration token failed", task.getException());
        }
    }

    /**
     * Catches any Exception from initialiseService so a background init failure is only logged.
     */
    private static void initSafely(Context context, boolean forceInitFlag) {
        try {
            initialiseService(context, forceInitFlag);
        } catch (Exception e) {
            Log.e(tag, e.getMessage(), e);
        }
    }

    /**
     * Blocks the executor thread until the deferred ActionHandler objects have run. An
     * interruption is logged and the method returns.
     */
    private static void runDeferredActions(Context context) {
        try {
            ExecutorUtil.awaitDeferredActions(context);
        } catch (InterruptedException e) {
            Log.e(tag,
                    "maybeShowInterstitial() - InterruptedException waiting for \"deferred\" ActionHandler objects to execute.",
                    e);
        }
    }


    /**
     * Adapts updateServiceState to the Unit-returning callback that checkAndUpdatePermissionState
     * takes; it uses the application context.
     */
    private static Unit updateServiceStateUnit(Context context){
        M2MServiceUtil.updateServiceState(context.getApplicationContext());
        return null;
    }

    /**
     * Same adapter for onForeground, which receives the context as given.
     */
    private static Unit onForegroundUnit(Context context){
        M2MServiceUtil.onForeground(context);
        return null;
    }


    /**
     * Hands updateServiceState to PermissionsChange as the follow-up for the permission check.
     */
    public static void onPermissionsChangedUpdate(Context context){
        PermissionsChange.Companion.checkAndUpdatePermissionState(context,()-> updateServiceStateUnit(context));

    }

    /**
     * Hands onForeground to PermissionsChange as the follow-up for the permission check.
     */
    public static void onPermissionsChangedForeground(Context context){
        PermissionsChange.Companion.checkAndUpdatePermissionState(context,()-> onForegroundUnit(context));

    }

    public static void onForeground(Context context) {
        try {
            // An analytics failure, including failed dependency injection, is only warned about,
            // so the foreground path continues.
            getDependencies(context).getAnalytics().trackEvent("on_app_foreground");
        } catch (Exception e) {
            Log.w(tag, "onForeground() - can't init dependencies");
        }
        State.getInstance().refresh(context);
        registerLifecycleCallbacks();

        // Without location permission, only the analytics event, the State refresh and the
        // callback registration happen. The interstitial, the notification dismissal and init are
        // all skipped.
        if (!M2MBeaconMonitor.isLocationAllowed()) {
            return;
        }
        maybeShowInterstitial(context);
        UiUtil.dismissNotification(context, 323000002);
        Log.v(tag, "entering onForeground()");
        context.getApplicationContext();
        // Not forced, so this inits only if the previous init has expired or the language has
        // changed; otherwise it falls through to updateServiceState.
        initialiseService(context, false);
    }

    /**
     * End of a successful init. It clears initActive before updateServiceState, so later
     * initialise calls may start a new init. It tells the delegate whether the service is stopped
     * or started. If the config asks for a device token refresh, it forces a token fetch; that
     * flag is cleared once sendDeviceInit succeeds.
     */
    public static void postInit(Context context) {
        Log.sdkLog.info("examplecorp.M2M", "M2MSDK " + M2MBeaconMonitor.getSdkVersion() + " initialised with ApplicationUuid " + M2MSvcConfig.getOrLoadInstance(context).getApplicationUuid());
        Log.v(tag, "postInit() - entering");

        initActive = false;

        updateServiceState(context.getApplicationContext());

        M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(context);

        if (config.getStopped()) {
            State.getInstance().getDelegate().onM2MServiceStopped();
        } else {
            State.getInstance().getDelegate().onStartM2MService();
        }

        if (config.getDoRefreshDeviceToken()) {
            refreshPushToken(true);
        }
    }

    /**
     * Clears initActive and refreshes service state without any delegate callback, so the next
     * expired or forced init can start.
     */
    public static void onInitFailed(Context context) {
        Log.v(tag,"postInitFailure() - entering");

        initActive = false;

        updateServiceState(context.getApplicationContext());
    }

    /**
     * Two independent steps. First, if the decision data holds a local push with a "type", the
     * handler is rebuilt, prepared, marked as restoring and run asynchronously. Second, the web
     * view is preloaded when engagement is ready or the web view state is still UNDEFINED. A
     * factory failure in the first step is logged and skips the preload check.
     */
    public static void restorePushNotification() {
        try {
            DecisionData decisionData = State.getInstance().getDecisionData();

            boolean hasLocalPush = decisionData.getLocalPushData().opt("type") != null;
            Log.v(tag, "restorePushNotification() - lastLocalPushHandler.type != null? " + hasLocalPush);

            if (hasLocalPush) {
                // The factory result is cast to LocalPushActionHandler, so stored data of another
                // handler type throws ClassCastException, which the catch below does not handle.
                LocalPushActionHandler lastLocalHandlerHandler = (LocalPushActionHandler)ActionHandler.Type.factoryObject(decisionData.getLocalPushData());
                ActionHandlerContext context = new ActionHandlerContext(State.getInstance().getContext());
                lastLocalHandlerHandler.prepare(context);
                lastLocalHandlerHandler.setRestoring(true);
                ExecutorUtil.executeAsync(lastLocalHandlerHandler);
            }

            boolean engagementReady = M2MBeaconMonitor.isEngagementReady();
            Log.v(tag, "restorePushNotification() - engagementReady? " + engagementReady);

            boolean webviewStateUndefined = M2MWebView.getState() == M2MWebView.State.UNDEFINED;
            Log.v(tag, "restorePushNotification() - webviewStateUndefined? " + webviewStateUndefined);

            if (engagementReady || webviewStateUndefined) {
                // Pre-load the web page.
                Log.v(tag,
                        "restorePushNotification() - "+
                                "obtaining an M2MWebView instance to trigger preloading");

                Context context = State.getInstance().getContext();
                // Posted to the main looper because a WebView must be created and used on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(() -> preloadWebView(context));
            }
        } catch (ActionHandlerFactoryException e) {
            Log.w(tag, "ActionHandlerFactoryException", e);
        }
    }
    /**
     * Returns silently when the required package is missing or creating the web view throws.
     * Otherwise it installs a navigation listener whose dismiss callback does nothing.
     */
    private static void preloadWebView(Context context) {
        M2MWebView m2MWebView;
        try {
            if (PackageUtil.hasRequiredPackage(context)) {
                 m2MWebView = M2MWebView.getOrCreate(context);
            } else {return;}
        } catch (Exception e) {
            return;
        }

        m2MWebView.getWebViewClient().setNavigationListener(new OnNavigationListener() {
            @Override
            public void onDismissingNotification() {
                // Nothing to do here
            }
        });
    }
    /**
     * Refreshes State, then stops unless location is allowed. Next it refreshes the location
     * updater and requires both an instance id and an application uuid. When ScanSense is active,
     * it registers lifecycle callbacks, restores the saved push and web view, and starts the
     * location fix service.
     */
    public static void updateServiceState(Context context) {
        Log.v(tag,
                new StringBuilder().append("updateServiceState() - ")
                .append("entered").toString());
        State.getInstance().refresh(context);

        // If we lack location permission, don't do any of this
        if (!M2MBeaconMonitor.isLocationAllowed()) {
            Log.v(tag, new StringBuilder().append("updateServiceState() - ").
                    append("no location perm, so returning").toString());
            return;
        }

        LocationManager.getInstance(context).updater.refresh();
        M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(context);

        if (config.getInstanceId() != null && config.getApplicationUuid() != null) {
            boolean scanSenseRunning = M2MBeaconMonitor.isScanSenseActive();

            if (scanSenseRunning) {
                registerLifecycleCallbacks();

                try {
                    // A failure here is logged and also sent as a "log" device entry, so the
                    // location fix service still starts afterwards.
                    restorePushNotification();
                } catch (Exception e) {
                    logException(context, "log", e);
                    Log.e(tag, "Exception occurred in restorePushNotification()", e);
                }

                Log.v(tag,
                        new StringBuilder().append("updateServiceState() - ")
                        .append("START LOCATION FIX SERVICE FROM UPDATE").toString());
                LocationManager.startLocationFixService(context.getApplicationContext());
            } else {
                Log.sdkLog.debug("examplecorp.M2M", "ScanSense Running");
            }
        } else {
            Log.v(tag,new StringBuilder().append("updateServiceState() - ")
                    .append("M2M never started, so returning").toString());
            return;
        }
    }
    /**
     * Sends the full stack trace text as one device log entry with flags 0. Failing to build or
     * send it is only logged, so callers never see a second exception.
     */
    public static void logException(Context context, String logType, Exception e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String sStackTrace = sw.toString();
            sendDeviceLogEntry(context, logType, sStackTrace, 0);
        } catch (Exception devex) {
            Log.e(tag, "Unable to create device log entry", devex);
        }
    }
    /**
     * Returns the shared list itself rather than a copy, so callers see and change the same cache.
     */
    static ArrayList getCachedLogEvents() {
        return cachedLogEvents;
    }

    static AlertDialog getAlertDialog() {
        return alertDialog;
    }
    /**
     * Stores exactly one kind of identifier in State. A real advertising id becomes ANDROID_ADID.
     * The all-zero advertising id falls back to the server id from State as SERVER_ID or, without
     * one, a fresh random SESSION_ID. When there is no advertising id at all, ANDROID_ID from
     * Settings.Secure is used. Every exception is printed and swallowed, so init continues with
     * whatever was stored.
     */
    private static void loadDeviceId(Context applicationContext) {
        try {
            String androidAdvertisingId = fetchAdvertisingId(applicationContext);

            if (null != androidAdvertisingId) {
                try {
                    // The comparison ignores case, and the match is on the full all-zero text.
                    if (androidAdvertisingId.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                        Log.v(tag,"Zeros Ad ID: " + androidAdvertisingId);
                        String serverId = State.getInstance().getServerId();
                        if (null != serverId) {
                            State.getInstance().putState("SERVER_ID", serverId);
                        } else {
                            // No server id, so start a new session id
                            UUID uuid = UUID.randomUUID();
                            State.getInstance().putState("SESSION_ID", uuid.toString());
                        }
                    } else {
                        // We have a valid ANDROID_ADID
                        State.getInstance().putState("ANDROID_ADID", androidAdvertisingId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // We don't have an advertising id, so use the ANDROID_ID
                try {
                    String android_id = Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    State.getInstance().putState("ANDROID_ID", android_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes State first. The entry is sent only when the config enables debug logging and its
     * device-log type list contains this type. For example, a "log" entry is dropped unless "log"
     * is in that list. Each entry runs on a new plain thread that catches any Throwable, so a send
     * failure never reaches the caller.
     */
    public static void sendDeviceLogEntry(Context context, String type, String data, int flags) {
        Log.v(tag,"sendDeviceLogEntry(context, type:\""+type+"\", data:\""+data+"\", flags:"+flags+")");
        try {
            Context applicationContext = context.getApplicationContext();
            State.getInstance().refresh(applicationContext);
            M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(applicationContext);

            if (config.getEnableDebugLog()) {

                // Do we want to send this DeviceEntryLog?
                if (config.getDeviceLogTypes().contains(type)) {

                    final DeviceLogEntryNetTask task = new DeviceLogEntryNetTask();
                    task.data = data;
                    task.type = type;
                    task.flags = flags;

                    Thread thread = new Thread(){
                        public void run(){
                            try {
                                task.run();
                            }
                            catch(Throwable t){
                                Log.e(tag, "sendDeviceLogEntry() - M2M Task Uncaught exception", t);
                            }
                        }
                    };

                    thread.start();
                } else {
                    Log.v(tag, "sendDeviceLogEntry() - Not sending sendDeviceLogEntry for " + type);
                }
            }
        } catch (Exception e) {
            Log.e(tag, "sendDeviceLogEntry() - M2M Task Uncaught exception", e);
        }
    }

    /**
     * A null event or type returns without logging; a null impressionId is sent as is. Unlike
     * sendDeviceLogEntry, there is no config filter here, and every call starts its own thread.
     */
    public static void sendDeviceLogEvent(String event, String type, String impressionId) {
        if(event == null||type == null){
            return;
        }
        Log.v(tag, "sendDeviceLogEvent(context, event:" + event);
        try {
            final DeviceLogEventNetTask task = new DeviceLogEventNetTask();
            task.adType = type;
            task.eventName = event;
            task.impressionId = impressionId;
            Log.v(tag, "sendDeviceLogEvent() - Sending M2M event: " + event + " type: " + type + " impressionId: " + impressionId);
            Thread thread = new Thread() {
                public void run() {
                    try {
                        task.run();
                    } catch (Throwable t) {
                        Log.e(tag, "sendDeviceLogEvent() - M2M Task Uncaught exception", t);
                    }
                }
            };
            thread.start();
        } catch (Exception e) {
            Log.e(tag, "sendDeviceLogEvent() - M2M Task Uncaught exception", e);
        }
    }

    /**
     * Registers lifecycle callbacks before anything else, so State must already hold a context
     * whose application context is an Application. It uses the same init decision as initialise,
     * with reason M2M_START. When it does not init, it calls updateServiceState instead.
     */
    private static void initialiseService(Context context, boolean forceInitFlag) {
        boolean isInitExpired = State.isInitExpired(context);

        String forceInitializeArgive = "_initialise(context,forceInitFlag:" + forceInitFlag + ") - ";

        boolean shouldInit = forceInitFlag || isInitExpired;

        // Add lifecycle callback listener
        registerLifecycleCallbacks();
        Log.v(tag, forceInitializeArgive + "!isInitActive? " + Boolean.toString(!initActive) + ", expiredInit? " + isInitExpired);

        UserLanguage currentLanguage = UserLanguage.INSTANCE;
        Log.v(tag,"locale:" + currentLanguage.getLanguage());
        currentLanguage.loadLanguage();

        if ((shouldInit && !initActive) || currentLanguage.hasLanguageChanged()) {
            Log.d(tag,forceInitializeArgive + "WILL INIT");
            Log.d(M2MServiceUtil.class.getCanonicalName(),"DO init, forceInitFlag " + forceInitFlag);

            State.getInstance().setInitReason(M2mConstants.initReason.M2M_START);
            doInit(context, null, null);
        } else {
            Log.v(tag,forceInitializeArgive + "WILL NOT INIT");
            updateServiceState(context.getApplicationContext());
            return;
        }
    }

    /**
     * A null event name is ignored; a null type or id leaves the task's default field value. The
     * task is sent through ExecutorUtil. On failure it replaces the cached event; on success it
     * logs a summary line.
     */
    public static void sendLogEvent(final String eventName, final String typeValue, final String pushOrImpressionId) {
        if (eventName == null) {
            return;
        }
        Log.v(tag, "sendLogEvent(context, event:" + eventName);
        LogEventNetTask logEventNetTask = new LogEventNetTask();
        logEventNetTask.setEventName(eventName);
        if (typeValue != null) {
            logEventNetTask.typeValue = typeValue;
        }
        if (pushOrImpressionId != null) {
            logEventNetTask.pushOrImpressionId = pushOrImpressionId;
        }

        // The timestamp is in whole seconds taken at build time; for example, 12,345,678 ms
        // becomes 12,345.
        logEventNetTask.setEventTimestamp(System.currentTimeMillis() / 1000);
        logEventNetTask.setErrorListener(new OkNetworkTask.ErrorListener() {
            @Override
            public void onError(M2MError error) {
                // The cached object is the same task that failed, so it keeps its original
                // timestamp and fields.
                getCachedLogEvents().clear();
                getCachedLogEvents().add(logEventNetTask);
                StringBuilder message = new StringBuilder();
                message.append(eventName);
                message.append(" cached, will be sent later");
                Log.sdkLog.info("examplecorp.M2M", message.toString());
            }
        });

        logEventNetTask.setSuccessListener(new OkNetworkTask.SuccessListener() {
            @Override
            public void onSuccess() {
                // Example: event "x", type "t" and no id give: Event "x" , type:t sent
                // successfully.
                StringBuilder message = new StringBuilder();
                message.append("Event \"");
                message.append(eventName);
                message.append("\" ");
                if (typeValue != null) {
                    message.append(", type:");
                    message.append(typeValue);
                }
                if (pushOrImpressionId != null) {
                    message.append(", impressionId:");
                    message.append(pushOrImpressionId);
                }
                message.append(" sent successfully");
                Log.sdkLog.info("examplecorp.M2M", message.toString());
            }
        });
        ExecutorUtil.execute(logEventNetTask);
    }

    /**
     * The class lock makes concurrent first calls register only one callbacks object. The cast
     * requires State's context to belong to an Application.
     */
    public static void registerLifecycleCallbacks() {
        synchronized (M2MServiceUtil.class) {
            if (null == lifecycleCallbacks) {
                Application app = (Application) State.getInstance().getContext().getApplicationContext();
                app.registerActivityLifecycleCallbacks(
                        lifecycleCallbacks = new ActivityLifecycleCallbacks());
            }
        }
    }

    /**
     * Play Services and Bluetooth LE problems are each reported to the delegate (-2 and -3), but
     * startup continues. Then, with location permission, the foreground path runs; without it,
     * only service state is updated. In both cases the follow-up passes through PermissionsChange.
     */
    public static void startServices(Context context) {
        State.getInstance().refresh(context.getApplicationContext());
        registerLifecycleCallbacks();

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int gpsResultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);

        if (gpsResultCode != ConnectionResult.SUCCESS) {
            String logMessage =
                    "ExampleCorp SDK unable to start any geofencing services because Google Play Services is not available.  Reason: \"" + googleApiAvailability.getErrorString(gpsResultCode) + "\"";
            Log.i(tag, logMessage);

            M2MError m2mError = new M2MError(-2, "GOOGLE PLAY SERVICES UNAVAILABLE");
            Log.sdkLog.info("examplecorp.M2M", "Error:" + m2mError.toJson().toString());
            State.getInstance().getDelegate().onError(m2mError.toJson());
        }

        M2MUtil m2mUtil = new M2MUtil(context);
        // The result is compared by reference to Boolean.TRUE, so a null result counts as
        // unavailable, just like false.
        if (m2mUtil.isBluetoothLeAvailable() != Boolean.TRUE) {
            Log.w(tag, "ExampleCorp SDK unable to start any iBeacon monitoring services because BluetoothLE is unavailable");
            M2MError m2mError = new M2MError(-3, "BLE is Unavailable");
            Log.sdkLog.info("examplecorp.M2M", "Error:" + m2mError.toJson().toString());
            State.getInstance().getDelegate().onError(m2mError.toJson());
        }

        if (State.getInstance().hasLocationPermission(context)) {
            onPermissionsChangedForeground(context);
        } else {
            onPermissionsChangedUpdate(context);
        }
    }

    /**
     * Does nothing while the web view is SHOWING or PRELOADING. An interstitial launches only when
     * State allows one and the decision data's "type" equals "display_interstitial", ignoring
     * case. In every other case, including when State forbids it, the deferred actions are run
     * instead.
     */
    public static void maybeShowInterstitial(Context context) {
        M2MWebView.State m2mWebViewState = M2MWebView.getState();

        Log.v(tag, "maybeShowInterstitial() - M2MWebView.state == " + m2mWebViewState + ".");

        if ((m2mWebViewState != M2MWebView.State.SHOWING) && (m2mWebViewState != M2MWebView.State.PRELOADING)) {
            JSONObject interstitialData = State.getInstance().getDecisionData().getInterstitialData();

            Log.v(tag, "maybeShowInterstitial() - interstitial object from decision data: " + interstitialData);

            // opt("type") is checked first so a missing key goes to the deferred-actions branch
            // rather than being compared.
            if (State.getInstance().canShowInterstitial() &&
                    (interstitialData.opt("type") != null) && interstitialData.optString("type").equalsIgnoreCase("display_interstitial")) {
                try {
                    DisplayInterstitialActionHandler displayIntersitialActionHandler = (DisplayInterstitialActionHandler) ActionHandler.Type.factoryObject(interstitialData);
                    Log.v(tag, "maybeShowInterstitial() - Attempting to launch interstitial page");
                    ActionHandlerContext actionHandlerContext = new ActionHandlerContext();
                    actionHandlerContext.setContext(context);
                    // The Runnable returned by prepare is what gets executed asynchronously; the
                    // handler itself is not executed here.
                    Runnable runOnException = displayIntersitialActionHandler.prepare(actionHandlerContext);
                    ExecutorUtil.executeAsync(runOnException);
                } catch (ActionHandlerFactoryException e) {
                    Log.w(tag, "maybeShowInterstitial() - ActionHandlerFactoryException", e);
                }
            } else {
                Log.v(tag, "maybeShowInterstitial() - No interstitial page, instead executing the deferred actions");
                ExecutorUtil.executeAsync(() -> runDeferredActions(context));
            }
        } else {
            Log.v(tag, "maybeShowInterstitial() - M2MWebView.state == " + m2mWebViewState + ", so not going to try anything redundant");
        }
    }

    /**
     * Runs the id lookup in doInBackground, off the main thread, and publisher init in
     * onPostExecute on the main thread. This order makes sure the device id is in State before the
     * init request is built.
     */
    private static AsyncTask<Void, Void, Void> createInitAsyncTask(Context applicationContext, OkNetworkTask.SuccessListener successListener, OkNetworkTask.ErrorListener errorListener) {
        Runnable uuidRunnable = createUuidRunnable(applicationContext);
        Runnable initRunnable = createInitRunnable(applicationContext, successListener, errorListener);
        return new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                uuidRunnable.run();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                initRunnable.run();
            }
        };
    }

    /**
     * Adds a fresh random UUID and its HMAC-SHA1, keyed with the notification secret, as two
     * extras. Whoever holds the same secret can check the pair by recomputing the HMAC. If hashing
     * fails, for example with a null secret, the hmac extra is an empty string.
     */
    public static void signIntent(Context context, Intent intent) {
        M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(context);
        String uuid = UUID.randomUUID().toString();
        String hmac = hmacHex("HmacSHA1", uuid, config.getNotificationSecret());
        intent.putExtra("m2m.sign.uuid", uuid);
        intent.putExtra("m2m.sign.hmac", hmac);
    }

    /**
     * Posts to the main looper, so the delegate's onDetection runs on the UI thread from any
     * calling thread.
     */
    public static void notifyBeaconDetected(JSONObject jsonAsJsonObject) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("examplecorp.M2M", "Notifying delegate of beacon!");
                State.getInstance().getDelegate().onDetection(jsonAsJsonObject);
            }
        });
    }

    /**
     * Only logs a warning when the app targets Android O (API 26) or higher and no channel id is
     * configured. It never creates a channel.
     */
    public static void checkNotificationChannel(Context context) {
        M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(context);
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        String notifChanId = config.getNotificationChannelId();

        if (targetSdkVersion >= Build.VERSION_CODES.O && notifChanId == null) {
            Log.sdkLog.warn(tag, "M2MBeaconMonitor.setNotificationChannelId() must be called when targeting Android O and greater, in order to receive notifications on Android O devices");
        }
    }

    /**
     * Starts init directly, without the expiry, initActive or language checks that initialise and
     * initialiseService apply.
     */
    public static void init(Context context) {
        doInit(context, null, null);
    }

    /**
     * Sets initActive only when a context is given; with a null context nothing runs and the flag
     * keeps its old value. The flag is cleared again only by postInit or onInitFailed, so one of
     * them must be reached on every init path.
     */
    public static void doInit(Context applicationContext, OkNetworkTask.SuccessListener successListener, OkNetworkTask.ErrorListener errorListener) {
        Log.v(tag,"doInit() - entering");
        Log.v(tag,"doInit() - entering");
        if (applicationContext != null) {
            // Set before the task starts, so initialise and initialiseService calls made meanwhile
            // skip a new init unless the language has changed.
            initActive = true;
            AsyncTask<Void, Void, Void> task = createInitAsyncTask(applicationContext, successListener, errorListener);
            // AsyncTask.execute queues the task on the shared serial executor, so it runs after
            // any AsyncTask queued earlier.
            task.execute();
        }
    }

}
