/*
 * Holds geofencing and location-update settings as public fields, read from and written to the
 * private shared preferences file "inmarket.geofencing". create builds an instance and loads it at
 * once; callers then change fields directly and call save to persist them. On the first load the
 * defaults, including a randomly generated secret, are written back, so the secret stays the same
 * across later loads. hashCode folds the saved fields into one string, so two instances holding
 * the same saved values hash alike.
 */
package com.nortafen.m2m.internal.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.LocationUtil;

import java.util.UUID;

public class GeofenceConfig {
    public int boundaryRegionRadius;
    public int desiredAccuracy;
    public int desiredAccuracyTimeout;
    public int dwellTime;
    public int geofenceExpiryInterval;
    public int locationUpdatePriority;
    public String notificationSecret;
    public int sleepSeconds;
    public int topOppRange;
    /**
     * reservedInt is not loaded, saved or hashed by this class.
     */
    public int reservedInt;
    public boolean locationExitsEnabled;
    public int locationUpdateFastestInterval;
    public boolean alarmsOverLocationUpdate;
    public int minDistanceBeforeUpdate;
    public boolean locationRefreshAccuracyCheckEnabled;
    public int smallestDisplacementForLocationUpdate;
    /**
     * Kept only to reopen the preferences file in load and save.
     */
    private Context context;
    public int speedBoundsFlags;
    public double speedBoundsUpper;
    public double speedBoundsLower;
    public int noMovementTolerance;

    /**
     * Private so that instances come only from create, which always loads before returning.
     */
    private GeofenceConfig() {

    }

    /**
     * Locks on the class, while load and save lock on the instance, so the two locks do not
     * exclude each other.
     */
    public static synchronized GeofenceConfig create(Context context) {
        GeofenceConfig res = new GeofenceConfig();
        res.context = context;
        res.load();
        return res;
    }

    public synchronized void load() {
        // Each getter falls back to its default when the key is absent; a key stored under another
        // type would make SharedPreferences throw ClassCastException.
        final SharedPreferences prefs = this.context.getSharedPreferences("inmarket.geofencing", Context.MODE_PRIVATE);

        sleepSeconds = prefs.getInt("sleepSeconds", 30);
        topOppRange = prefs.getInt("topOppRange", (int) LocationUtil.toMeters(300));
        desiredAccuracy = prefs.getInt("desiredAccuracy", (int) LocationUtil.toMeters(100));
        desiredAccuracyTimeout = prefs.getInt("desiredAccuracyTimeout", 10);
        // A new random default is generated on every load where the key is absent; the save at the
        // end keeps the first one.
        notificationSecret = prefs.getString("notificationSecret", UUID.randomUUID().toString());
        locationUpdatePriority = prefs.getInt("locationUpdatePriority", 102); // LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        minDistanceBeforeUpdate = prefs.getInt("minDistanceBeforeUpdate", 1000);
        smallestDisplacementForLocationUpdate = prefs.getInt("smallestDisplacementForLocationUpdate", 0);
        // 60 * 60 = 3600.
        geofenceExpiryInterval = prefs.getInt("geofenceExpiryInterval", 60 * 60);
        dwellTime = prefs.getInt("dwellTime", 0);
        boundaryRegionRadius = prefs.getInt("boundaryRegionRadius", 500);
        locationExitsEnabled = prefs.getBoolean("locationExitsEnabled", false);
        locationUpdateFastestInterval = prefs.getInt("locationUpdateFastestInterval", 0);
        locationRefreshAccuracyCheckEnabled = prefs.getBoolean("locationRefreshAccuracyCheckEnabled", false);
        alarmsOverLocationUpdate = prefs.getBoolean("alarmsOverLocationUpdate", true);
        speedBoundsFlags = prefs.getInt("speedBoundsFlags", 0);
        // Stored as floats and widened to double here; save narrows them back, so any precision
        // beyond float is lost on the next save.
        speedBoundsUpper = prefs.getFloat("speedBoundsUpper", (float) LocationUtil.toMetersPerSecond(25));
        speedBoundsLower = prefs.getFloat("speedBoundsLower", (float) LocationUtil.toMetersPerSecond(5));
        noMovementTolerance = prefs.getInt("noMovementTolerance", 0);

        // An absent secret key means nothing has been saved yet. Saving now stores every default,
        // so later loads read the same secret rather than a new random one.
        if (!prefs.contains("notificationSecret")) {
            save();
        }
    }

    public synchronized void save() {
        // Writes every field except reservedInt and context. commit writes synchronously, and its
        // boolean result is ignored here.
        final SharedPreferences.Editor prefs = this.context.getSharedPreferences("inmarket.geofencing", Context.MODE_PRIVATE).edit();
        prefs.putInt("sleepSeconds", sleepSeconds);
        prefs.putInt("dwellTime", dwellTime);
        prefs.putInt("topOppRange", topOppRange);
        prefs.putInt("locationUpdatePriority", locationUpdatePriority);
        prefs.putInt("minDistanceBeforeUpdate", minDistanceBeforeUpdate);
        prefs.putInt("geofenceExpiryInterval", geofenceExpiryInterval);
        prefs.putString("notificationSecret", notificationSecret);
        prefs.putInt("boundaryRegionRadius", boundaryRegionRadius);
        prefs.putBoolean("locationExitsEnabled", locationExitsEnabled);
        prefs.putInt("locationUpdateFastestInterval", locationUpdateFastestInterval);
        prefs.putBoolean("locationRefreshAccuracyCheckEnabled", locationRefreshAccuracyCheckEnabled);
        prefs.putBoolean("alarmsOverLocationUpdate", alarmsOverLocationUpdate);
        prefs.putInt("smallestDisplacementForLocationUpdate", smallestDisplacementForLocationUpdate);
        prefs.putInt("speedBoundsFlags", speedBoundsFlags);
        prefs.putFloat("speedBoundsUpper", (float) speedBoundsUpper);
        prefs.putFloat("speedBoundsLower", (float) speedBoundsLower);
        prefs.putInt("noMovementTolerance", noMovementTolerance);
        prefs.commit();
    }

    @Override
    public int hashCode() {
        // Values are appended without separators and then hashed; the secret is included, and
        // reservedInt is not.
        String hashCodeString = String.valueOf(sleepSeconds) + String.valueOf(dwellTime) + String.valueOf(topOppRange) + String.valueOf(locationUpdatePriority) + String.valueOf(minDistanceBeforeUpdate) + String.valueOf(smallestDisplacementForLocationUpdate) + String.valueOf(geofenceExpiryInterval) + String.valueOf(notificationSecret) + String.valueOf(boundaryRegionRadius) + String.valueOf(locationExitsEnabled) + String.valueOf(locationUpdateFastestInterval) + String.valueOf(locationRefreshAccuracyCheckEnabled) + String.valueOf(alarmsOverLocationUpdate) + String.valueOf(speedBoundsFlags) + String.valueOf(speedBoundsUpper) + String.valueOf(speedBoundsLower) + String.valueOf(noMovementTolerance);
        // the string contains the notification secret, so only its hash is logged
        Log.e("GeofenceConfig", "hashCode = " + hashCodeString.hashCode());
        return hashCodeString.hashCode();
    }
}
