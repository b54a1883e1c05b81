package com.nortafen.m2m.internal.geofence;

/**
 * A way of getting periodic location updates (alarm polling or fused updates).
 */
public interface LocationUpdateRegistrationHandler {
    boolean isRegisteredForLocationUpdates();

    void unregisterForLocationUpdates(Runnable runnable);

    void registerForLocationUpdates();

    void cancelLocationUpdates();
}
