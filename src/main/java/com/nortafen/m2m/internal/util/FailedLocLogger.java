/*
 * Keeps one shared in-memory list of locations, guarded by the instance lock so additions, reads
 * and clearing do not interleave. The list is not written anywhere, so it lasts only as long as
 * the process.
 */
package com.nortafen.m2m.internal.util;

import android.content.Context;

import com.nortafen.m2m.internal.data.UserLocation;

import java.util.ArrayList;

/**
 * Locations whose upload failed; the next location request sends them along and clears them on
 * success.
 */
public class FailedLocLogger {
    private static FailedLocLogger instance;
    private final ArrayList<UserLocation> failedLocations = new ArrayList<>();

    private FailedLocLogger() {
    }

    /**
     * The context is not used, and every caller gets the same instance.
     */
    public static synchronized FailedLocLogger getInstance(Context context) {
        if (instance == null) {
            instance = new FailedLocLogger();
        }
        return instance;
    }

    public synchronized ArrayList<UserLocation> getFailedLocations() {
        // Returns a copy, so a caller can iterate over it while other threads add or clear.
        return new ArrayList<>(failedLocations);
    }

    public synchronized void addFailedLocation(UserLocation location) {
        failedLocations.add(location);
    }

    public synchronized void clear() {
        failedLocations.clear();
    }
}
