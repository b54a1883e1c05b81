/*
 * Starts and stops fused location updates, which are delivered through the receiver's
 * PendingIntent. A flag tracks whether a registration is believed to be active. Registering does
 * nothing without location permission or while the flag is set. Cancelling always sends a removal
 * and clears the flag.
 */
package com.nortafen.m2m.internal.geofence;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.location.LocationServices;
import com.nortafen.LocationUpdatesBroadcastReceiver;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.log.Log;

/**
 * Continuous fused location updates, delivered to LocationUpdatesBroadcastReceiver.
 */
public class FusedApiLocationUpdateRegHandler implements LocationUpdateRegistrationHandler {
    public static final String TAG = "inmarket." + FusedApiLocationUpdateRegHandler.class.getSimpleName();
    private final Context context;
    /**
     * Set as soon as the request is sent, and cleared on cancel or when the request's failure
     * listener fires. The client itself is never asked.
     */
    private boolean registered = false;

    public FusedApiLocationUpdateRegHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isRegisteredForLocationUpdates() {
        return registered;
    }

    @Override
    public void unregisterForLocationUpdates(Runnable runnable) {
        // The removal is sent even when the flag already says unregistered. The runnable runs
        // right after the removal call is issued, not after the removal completes.
        cancelLocationUpdates();
        if (runnable != null) {
            runnable.run();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void registerForLocationUpdates() {
        if (registered || !M2MBeaconMonitor.hasLocationPermission(context)) {
            return;
        }
        // cancelLocationUpdates gets its PendingIntent from the same getPendingIntent call, which
        // is what lets removeLocationUpdates match this request.
        PendingIntent pendingIntent = LocationUpdatesBroadcastReceiver.Companion.getPendingIntent(context);
        LocationServices.getFusedLocationProviderClient(context)
                .requestLocationUpdates(LocationUpdatesBroadcastReceiver.Companion.createLocationRequest(), pendingIntent)
                .addOnFailureListener(e -> {
                    Log.logger.error(TAG, "registerForLocationUpdates() failed", e);
                    registered = false;
                });
        registered = true;
    }

    @Override
    public void cancelLocationUpdates() {
        LocationServices.getFusedLocationProviderClient(context)
                .removeLocationUpdates(LocationUpdatesBroadcastReceiver.Companion.getPendingIntent(context));
        registered = false;
    }
}
