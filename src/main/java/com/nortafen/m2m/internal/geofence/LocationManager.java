/*
 * The SDK's process-wide location component. At construction it picks alarm polling or fused
 * updates from GeofenceConfig, and Updater turns those on or off according to the service config
 * and permission. Fixes come from requestLocation or from outside callers such as
 * M2MLocationCallBack, and go to UserLocationHandler. That handler stores the fix in
 * LocationManagerState, asks the server for nearby stores and sends a notify for each store the
 * user is inside. LocationCache holds the latest raw Location as a fallback for when a fresh fix
 * can't be had.
 */
package com.nortafen.m2m.internal.geofence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.data.GeofenceConfig;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.data.StoreLocation;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.GetLocationsNetTask;
import com.nortafen.m2m.internal.network.LocationNotifyNetTask;
import com.nortafen.m2m.internal.network.RequestID;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2m.internal.util.FailedLocLogger;
import com.nortafen.m2m.internal.util.LocationUtil;

/**
 * Location for the SDK: one-off fixes for requests, and the update loop that reports the user's
 * position and the stores the user is at.
 */
public class LocationManager {
    public static final String ACTION = LocationManager.class.getCanonicalName() + ".LOCATION_UPDATE";
    private static final String TAG = "inmarket." + LocationManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and kept for the rest of the process.
     */
    private static LocationManager instance;

    private final Context context;
    /**
     * Chosen once, at construction. A later change to alarmsOverLocationUpdate is not picked up by
     * this instance.
     */
    public final LocationUpdateRegistrationHandler registrationHandler;
    public final LocationCache locationCache = new LocationCache();
    public final UserLocationHandler userLocationHandler = new UserLocationHandler();
    public final Updater updater = new Updater();

    public interface LocationCallback {
        void onLocation(Location location);
    }

    private LocationManager(Context context) {
        this.context = context.getApplicationContext();
        // The alarm handler receives this manager before the constructor finishes. locationCache,
        // userLocationHandler and updater are already assigned by then, because field initializers
        // run before the constructor body.
        registrationHandler = GeofenceConfig.create(this.context).alarmsOverLocationUpdate
                ? new AlarmLocationUpdateRegHandler(this.context, this)
                : new FusedApiLocationUpdateRegHandler(this.context);
    }

    /**
     * Because the method is synchronized, concurrent first calls share one instance. The context
     * passed on later calls is ignored.
     */
    public static synchronized LocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager(context);
        }
        return instance;
    }

    public UserLocation getLastUserLocation() {
        return LocationManagerState.getInstance(context).getUserLocation();
    }

    public void requestLocation(Context context, int timeoutSeconds, LocationCallback callback) {
        // Uses the configured desiredAccuracy, in meters, as the accuracy argument.
        requestLocation(context, timeoutSeconds, GeofenceConfig.create(context).desiredAccuracy, callback);
    }

    /**
     * Asks for a fresh fix within timeoutSeconds; accuracy (meters) of 100 or less asks for high
     * accuracy. Without permission or fix, the callback gets the last known location, or null.
     */
    @SuppressLint("MissingPermission")
    public void requestLocation(Context context, int timeoutSeconds, int accuracy, LocationCallback callback) {
        // Without permission no request is made. The callback runs synchronously on the caller's
        // thread with the cached fix, which may be null.
        if (!M2MBeaconMonitor.hasLocationPermission(context)) {
            callback.onLocation(locationCache.getLastLocation());
            return;
        }
        // The timeout is clamped to at least one second: 0 or a negative value gives 1000 ms, and
        // 30 gives 30000 ms. An accuracy of 100 picks high accuracy; 101 picks balanced power.
        CurrentLocationRequest request = new CurrentLocationRequest.Builder()
                .setDurationMillis(Math.max(1, timeoutSeconds) * 1000L)
                .setPriority(accuracy <= 100 ? Priority.PRIORITY_HIGH_ACCURACY : Priority.PRIORITY_BALANCED_POWER_ACCURACY)
                .build();
        try {
            // Where Play services are missing, PlatformLocationClient answers with the platform's
            // last known fix. The completion listener is added without an executor, so Play
            // services runs it on the main thread.
            PlatformLocationClient.get(context).getCurrentLocation(request, null)
                    .addOnCompleteListener(task -> {
                        // A failed task and a null result are handled the same way, by the cache
                        // fallback below.
                        Location location = task.isSuccessful() ? task.getResult() : null;
                        if (location != null) {
                            // Only a non-null fix updates both the raw cache and the stored
                            // UserLocation; a failed request leaves both as they were.
                            locationCache.setLastLocation(location);
                            LocationManagerState.getInstance(context).setUserLocation(new UserLocation(location));
                        }
                        callback.onLocation(location != null ? location : locationCache.getLastLocation());
                    });
        } catch (RuntimeException e) {
            Log.logger.error(TAG, "requestLocation() failed", e);
            callback.onLocation(locationCache.getLastLocation());
        }
    }

    public void requestLocationOnce(Context context, LocationCallback callback) {
        // Uses the server's refresh timeout, in seconds, together with the configured accuracy.
        requestLocation(context, M2MSvcConfig.getOrLoadInstance(context).getRefreshLocationTimeout(), callback);
    }

    public void log(String message) {
        Log.logger.info(TAG, message);
    }

    /**
     * Also sent as a "location" device log entry when the server asks for those.
     */
    public void logEvent(String message) {
        log(message);
        M2MServiceUtil.sendDeviceLog(context, "location", message);
    }

    public int getSleepSeconds(Context context) {
        // The value lives under "currentSleepSeconds" in the "inmarket.geofencing" preferences.
        // Until it is set, the sleepSeconds from a freshly created GeofenceConfig is returned.
        return context.getSharedPreferences("inmarket.geofencing", Context.MODE_PRIVATE).getInt("currentSleepSeconds", GeofenceConfig.create(context).sleepSeconds);
    }

    public void setSleepSeconds(Context context, int sleepSeconds) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an immediate getSleepSeconds already sees the new value.
        context.getSharedPreferences("inmarket.geofencing", Context.MODE_PRIVATE).edit().putInt("currentSleepSeconds", sleepSeconds).apply();
    }

    /**
     * Takes a fix now and hands it to the user location handler.
     */
    public static void startLocationFixService(Context context) {
        LocationManager manager = getInstance(context);
        // The update registration is refreshed first, so continuous updates match the current
        // config and permission before the one-off fix.
        manager.updater.refresh();
        // The timeout is desiredAccuracyTimeout. A cached fallback fix is reported as if it were
        // new. A null result, meaning no fix and an empty cache, is dropped.
        manager.requestLocation(context, GeofenceConfig.create(context).desiredAccuracyTimeout, location -> {
            if (location != null) {
                manager.userLocationHandler.onUserLocation(new UserLocation(location));
            }
        });
    }

    /**
     * The accessors are synchronized because the cache is written from completion listeners and
     * from M2MLocationCallBack, and read elsewhere; every thread sees the latest reference.
     */
    public static class LocationCache {
        private Location lastLocation;

        public synchronized Location getLastLocation() {
            return lastLocation;
        }

        public synchronized void setLastLocation(Location lastLocation) {
            this.lastLocation = lastLocation;
        }
    }

    /**
     * Runs the update loop while geofencing is on, the services run and location is allowed;
     * stops it otherwise.
     */
    public class Updater {
        public void refresh() {
            M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(context);
            // All three conditions must hold. If any one fails, updates are cancelled, even when
            // nothing was registered.
            if (config.isOptedInForGeofencing() && !config.getStopped() && M2MBeaconMonitor.hasLocationPermission(context)) {
                registrationHandler.registerForLocationUpdates();
            } else {
                registrationHandler.cancelLocationUpdates();
            }
        }
    }

    /**
     * Reports each new user location with the stores near it, then notifies the server of every
     * store whose radius the user is inside. A failed report keeps the location for the next one.
     */
    public class UserLocationHandler {
        public void onUserLocation(UserLocation userLocation) {
            // The location is stored before the request, so getLastUserLocation returns it even if
            // the request fails.
            LocationManagerState.getInstance(context).setUserLocation(userLocation);
            // Each reported location gets a fresh location request id before its stores request is
            // built.
            RequestID.newLocationRequestId();
            GetLocationsNetTask task = new GetLocationsNetTask(userLocation);
            task.setSuccessListener(() -> {
                // A success clears the failed-location log that the error listener below fills.
                FailedLocLogger.getInstance(context).clear();
                for (Object store : task.storeLocations) {
                    StoreLocation storeLocation = (StoreLocation) store;
                    double distance = LocationUtil.distanceBetween(userLocation.getLatitude(), userLocation.getLongitude(), storeLocation.getLatitude(), storeLocation.getLongitude());
                    // The distance from LocationUtil is compared directly with the store's radius.
                    // For example, radius 100 with distance 80 sends one notify, while distance
                    // 120 sends none.
                    if (distance <= storeLocation.getRadius()) {
                        LocationNotifyNetTask notify = new LocationNotifyNetTask();
                        notify.locationId = String.valueOf(storeLocation.getLocationId());
                        notify.userLocation = userLocation;
                        // Each notify runs on the executor on its own, and its result is not
                        // checked here.
                        ExecutorUtil.execute(notify);
                    }
                }
            });
            // Every error, including a negative server status, records this location in
            // FailedLocLogger.
            task.setErrorListener(error -> FailedLocLogger.getInstance(context).addFailedLocation(userLocation));
            // The listeners are attached before the task is queued, so they are in place when run
            // finishes; they are called on the main thread.
            ExecutorUtil.execute(task);
        }
    }
}
