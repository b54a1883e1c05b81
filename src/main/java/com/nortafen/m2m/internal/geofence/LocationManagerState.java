/*
 * A process-wide holder of the latest UserLocation, shared by LocationManager's request callback
 * and its user location handler. The synchronized accessors let each thread see the newest value.
 */
package com.nortafen.m2m.internal.geofence;

import android.content.Context;

import com.nortafen.m2m.internal.data.UserLocation;

/**
 * The last user location the SDK received.
 */
public class LocationManagerState {
    private static LocationManagerState instance;
    /**
     * Null until the first fix arrives, so until then getLastUserLocation returns null.
     */
    private UserLocation userLocation;

    public static synchronized LocationManagerState getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerState();
        }
        return instance;
    }

    public synchronized UserLocation getUserLocation() {
        return userLocation;
    }

    public synchronized void setUserLocation(UserLocation userLocation) {
        this.userLocation = userLocation;
    }
}
