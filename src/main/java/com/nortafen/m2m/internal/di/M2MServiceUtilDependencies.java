package com.nortafen.m2m.internal.di;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;

/**
 * What M2MServiceUtil takes from the SDK's object graph; filled by M2MComponent.inject.
 */
public class M2MServiceUtilDependencies {
    Analytics analytics;
    AnalyticsManager analyticsManager;

    public Analytics getAnalytics() {
        return analytics;
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }
}
