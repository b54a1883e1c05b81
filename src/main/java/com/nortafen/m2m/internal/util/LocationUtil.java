package com.nortafen.m2m.internal.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

/**
 * Location helpers. The SDK's distances in settings are in feet and speeds in miles per hour.
 */
public final class LocationUtil {
    private LocationUtil() {
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }

    public static double toMeters(double feet) {
        return feet * 0.3048;
    }

    public static double toMetersPerSecond(double milesPerHour) {
        return milesPerHour * 0.44704;
    }

    /**
     * A radius from the server config, in feet, as meters.
     */
    public static double parseRadius(Double radius) {
        return toMeters(radius);
    }

    /**
     * Meters between two points.
     */
    public static double distanceBetween(double latitude1, double longitude1, double latitude2, double longitude2) {
        float[] results = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }
}
