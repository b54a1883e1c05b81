/*
 * Each call to onSessionStart adds one to a stored session counter in the "ANALYTICS" section and
 * logs a session_start event.
 */
package com.nortafen.m2m.internal.analytics;

import com.nortafen.m2m.internal.data.LocalData;

/**
 * Counts app sessions and reports each new one.
 */
public class AnalyticsManager {
    private final Analytics analytics;
    private final LocalData localData;

    public AnalyticsManager(Analytics analytics, LocalData localData) {
        this.analytics = analytics;
        this.localData = localData;
    }

    public void onSessionStart() {
        // With no stored value the count starts from 0, so the first session stores 1.
        localData.putInt("ANALYTICS", "session_count", localData.getInt("ANALYTICS", "session_count", 0) + 1);
        analytics.logEvent("session_start");
    }
}
