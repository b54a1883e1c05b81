/*
 * Passes fused LocationResult batches to LocationManager. Only the latest fix in a batch is used:
 * it is cached as the raw Location and then reported as a UserLocation. Null fixes are dropped.
 */
package com.nortafen.m2m.internal.geofence;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.nortafen.m2m.internal.data.UserLocation;

/**
 * Hands fused location results to the location manager.
 */
public class M2MLocationCallBack {
    private final LocationManager locationManager;

    public M2MLocationCallBack(Context context) {
        locationManager = LocationManager.getInstance(context);
    }

    public void onLocationResult(LocationResult result) {
        deliver(result.getLastLocation());
    }

    /**
     * The fix is cached before it is reported, so requestLocation can fall back to it later.
     */
    public void deliver(Location location) {
        if (location != null) {
            locationManager.locationCache.setLastLocation(location);
            locationManager.userLocationHandler.onUserLocation(new UserLocation(location));
        }
    }
}
