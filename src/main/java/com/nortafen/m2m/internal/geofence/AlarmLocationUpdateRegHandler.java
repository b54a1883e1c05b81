/*
 * Drives periodic location fixes with a wake-up alarm instead of continuous updates.
 * registerForLocationUpdates schedules one alarm whose broadcast reaches the nested
 * AlarmBroadcastReceiver. The receiver asks LocationManager for a fix and, when the reloaded
 * GeofenceConfig has alarmsOverLocationUpdate set, cancels and re-registers to arm the next alarm.
 * Registration state lives only in the system's PendingIntent table: every method looks up the
 * same broadcast intent and treats its presence as registered. Fixes that arrive go to
 * LocationManager's userLocationHandler.
 */
package com.nortafen.m2m.internal.geofence;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;

import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.data.GeofenceConfig;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.log.LogI;

import java.util.Date;

public class AlarmLocationUpdateRegHandler implements LocationUpdateRegistrationHandler {
    /**
     * Every alarm intent carries this action; together with the package, receiver class and
     * request code it picks out the one PendingIntent that all lookups here share.
     */
    public static final String ACTION = AlarmLocationUpdateRegHandler.class.getCanonicalName() + ".IM_LFP_ACTION";
    private static final String TAG = "inmarket." + AlarmLocationUpdateRegHandler.class.getSimpleName();
    /**
     * Application context is kept so the handler holds no short-lived Activity or Service context.
     */
    private Context context;
    private LocationManager locationManager;

    /**
     * Holds no reference to a handler, so it reaches the active one through
     * LocationManager.getInstance and checks its type before acting.
     */
    public static class AlarmBroadcastReceiver extends BroadcastReceiver {
        private static final String TAG = "inmarket." + AlarmBroadcastReceiver.class.getSimpleName();

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            // Returns early only when the SDK is uninitialized and logUninitialized returns true;
            // if that call returns false, the broadcast is still handled.
            if (!M2MBeaconMonitor.isInitialized() && M2MServiceUtil.logUninitialized(context, getClass(), "onReceive")) {
                return;
            }
            String tag = TAG;
            Log.e(tag, "onReceive() - received intent = " + intent);
            LocationUpdateRegistrationHandler locationUpdateRegistrationHandler = LocationManager.getInstance(context).registrationHandler;
            // Config is reloaded on every broadcast, so any change since registration applies to
            // this fix and to the next alarm.
            GeofenceConfig config = GeofenceConfig.create(context);
            config.load();
            // The fix and the rescheduling happen only when the active handler is this class or a
            // subclass; with any other handler the broadcast is just logged.
            if (AlarmLocationUpdateRegHandler.class.isAssignableFrom(locationUpdateRegistrationHandler.getClass())) {
                Log.e(tag, "onReceive() - fetching an initial fix");
                AlarmLocationUpdateRegHandler.requestLocationFor((AlarmLocationUpdateRegHandler) locationUpdateRegistrationHandler, config);
                // registerForLocationUpdates returns early while the PendingIntent exists, so
                // cancelling first is what lets it arm the next alarm. With the flag off, no
                // further alarm is set here and the loop stops after this fix.
                if (config.alarmsOverLocationUpdate) {
                    locationUpdateRegistrationHandler.cancelLocationUpdates();
                    locationUpdateRegistrationHandler.registerForLocationUpdates();
                }
            }
        }
    }

    public AlarmLocationUpdateRegHandler(Context context, LocationManager locationManager) {
        this.context = context.getApplicationContext();
        this.locationManager = locationManager;
    }

    /**
     * Package-level forwarder through which the receiver reaches the private requestLocation.
     */
    static void requestLocationFor(AlarmLocationUpdateRegHandler alarmLocationUpdateRegHandler, GeofenceConfig geofenceConfig) {
        alarmLocationUpdateRegHandler.requestLocation(geofenceConfig);
    }

    private void requestLocation(GeofenceConfig geofenceConfig) {
        LocationManager manager = LocationManager.getInstance(this.context);
        manager.logEvent("AlarmBroadcastReceiver at " + new Date());
        // The desired accuracy and its timeout come from the config. The callback captures the
        // manager fetched above, not this handler's field, and passes it to handleLocationUpdate.
        manager.requestLocation(this.context.getApplicationContext(), geofenceConfig.desiredAccuracyTimeout, geofenceConfig.desiredAccuracy, location -> handleLocationUpdate(manager, location));
    }

    /**
     * The flags decide whether this only looks the intent up (FLAG_NO_CREATE, which can return
     * null) or creates or refreshes it (FLAG_UPDATE_CURRENT). The fixed action, package, receiver
     * class and request code keep every call on the same PendingIntent.
     */
    private PendingIntent getLocationPendingIntent(Context context, int flags) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.setClass(context, AlarmBroadcastReceiver.class);
        PendingIntent broadcast = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getBroadcast(context.getApplicationContext(), AlarmBroadcastReceiver.class.hashCode(), intent, flags) : PendingIntent.getBroadcast(context.getApplicationContext(), AlarmBroadcastReceiver.class.hashCode(), intent, flags);
        Log.logger.debug(TAG, "getLocationRequestPendingIntent() - Getting pending intent " + ACTION + " for sleep interval " + this.locationManager.getSleepSeconds(context));
        return broadcast;
    }

    /**
     * A null location is dropped without notifying the user-location handler.
     */
    private static void handleLocationUpdate(LocationManager locationManager, Location location) {
        if (location != null) {
            Log.e(TAG, "doLocationUpdate() - AlarmBroadcastReceiver has location " + location);
            locationManager.userLocationHandler.onUserLocation(new UserLocation(location));
        }
    }

    @Override // com.nortafen.m2m.internal.geofence.LocationUpdateRegistrationHandler
    public boolean isRegisteredForLocationUpdates() {
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The lookup never creates an intent, so null means no alarm is pending. Older
            // releases use FLAG_NO_CREATE alone.
            pendingIntent = getLocationPendingIntent(this.context, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = getLocationPendingIntent(this.context, PendingIntent.FLAG_NO_CREATE);
        }
        Log.logger.debug(TAG, "isRegisteredForLocationUpdates() - pendingIntent = " + pendingIntent);
        return pendingIntent != null;
    }

    @Override // com.nortafen.m2m.internal.geofence.LocationUpdateRegistrationHandler
    public void unregisterForLocationUpdates(Runnable runnable) {
        cancelLocationUpdates();
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override // com.nortafen.m2m.internal.geofence.LocationUpdateRegistrationHandler
    public void registerForLocationUpdates() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // An existing intent means the loop is already scheduled, and no second alarm is set.
            if (getLocationPendingIntent(this.context, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE) != null) {
                Log.e(TAG, "registerForLocationUpdates() - loop is already scheduled");
                return;
            }
        } else if (getLocationPendingIntent(this.context, PendingIntent.FLAG_NO_CREATE) != null) {
            Log.e(TAG, "registerForLocationUpdates() - loop is already scheduled");
            return;
        }
        // The sleep interval is taken from freshly loaded config and stored in LocationManager, so
        // the log line and the wake time below read the new value back.
        GeofenceConfig config = GeofenceConfig.create(this.context);
        config.load();
        this.locationManager.setSleepSeconds(this.context, config.sleepSeconds);
        LogI logger = Log.logger;
        String tag = TAG;
        logger.info(tag, "registerForLocationUpdates() - geofence_normal_sleep: " + this.locationManager.getSleepSeconds(this.context));
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Either flag set creates the intent or reuses the existing one.
            pendingIntent = getLocationPendingIntent(this.context, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = getLocationPendingIntent(this.context, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Only one alarm is set per registration; the receiver re-registers to continue the loop.
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        // Without a known location, wake again after five seconds; otherwise after the sleep interval.
        long wakeTime = System.currentTimeMillis() + (this.locationManager.locationCache.getLastLocation() == null ? 5000L : this.locationManager.getSleepSeconds(this.context) * 1000);
        Log.e(tag, "registerForLocationUpdates() - currentInterval is " + this.locationManager.getSleepSeconds(this.context) + ", currentTime is " + new Date() + ", wakeTime is " + new Date(wakeTime));
        // wakeTime is wall-clock milliseconds, and the alarm wakes the device, even while idle. For
        // example, a 300 s sleep gives now + 300000 ms, and no cached location gives now + 5000 ms.
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, wakeTime, pendingIntent);
    }

    @Override // com.nortafen.m2m.internal.geofence.LocationUpdateRegistrationHandler
    public void cancelLocationUpdates() {
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = getLocationPendingIntent(this.context, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = getLocationPendingIntent(this.context, PendingIntent.FLAG_NO_CREATE);
        }
        // Null means nothing is pending, so a second cancel in a row logs and returns without
        // touching AlarmManager.
        if (pendingIntent == null) {
            Log.e(TAG, "unregisterForLocationUpdates() -already unregistered for location updates");
            return;
        }
        Log.logger.debug(TAG, "unregisterForLocationUpdates() -canceling pending intent " + pendingIntent);
        ((AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
        // Cancelling the PendingIntent itself, not just the alarm, makes later FLAG_NO_CREATE
        // lookups return null. That is how isRegisteredForLocationUpdates reports false and how
        // registerForLocationUpdates can schedule again.
        pendingIntent.cancel();
    }
}
