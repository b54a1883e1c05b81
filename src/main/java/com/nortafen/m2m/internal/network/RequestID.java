package com.nortafen.m2m.internal.network;

/**
 * Request ids: a fresh one for every request, and the location request id that ties the requests
 * made for one location fix together.
 */
public class RequestID {
    private static int lastRequestId = 0;
    private static int locationRequestId = 1;

    public static synchronized int newRequestId() {
        // Wraps after 1000000, like the location request id.
        lastRequestId = lastRequestId >= 1000000 ? 1 : lastRequestId + 1;
        return lastRequestId;
    }

    public static synchronized int getLocationRequestId() {
        return locationRequestId;
    }

    /**
     * Called for each new location fix.
     */
    public static synchronized int newLocationRequestId() {
        locationRequestId = locationRequestId >= 1000000 ? 1 : locationRequestId + 1;
        return locationRequestId;
    }
}
