package com.nortafen.m2m.internal.geofence;

/**
 * A way of getting periodic location updates (alarm polling or fused updates).
 */
public interface LocationUpdateRegistrationHandler {
    boolean isRegisteredForLocationUpdates2();

    void unregisterForLocationUpdates2(Runnable runnable);

    void registerForLocationUpdates2();

    void cancelLocationUpdates();
}
