package com.nortafen.m2m.internal.analytics;

import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

/**
 * Events of the SDK. A tracked event also reports the variants of the A/B tests grouped under its
 * name.
 */
public class Analytics {
    private final AnalyticsProvider provider;
    private final AbTestsManager abTestsManager;

    public Analytics(AnalyticsProvider provider, AbTestsManager abTestsManager) {
        this.provider = provider;
        this.abTestsManager = abTestsManager;
    }

    public void logEvent(String eventName) {
        provider.send(eventName);
    }

    public void trackEvent(String eventName) {
        logEvent(eventName);
        abTestsManager.reportGroupTests(this, eventName);
    }
}
