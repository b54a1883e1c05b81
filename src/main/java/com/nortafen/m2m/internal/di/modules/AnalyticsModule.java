/*
 * Builds the analytics chain. AnalyticsProvider is built from the context, local data,
 * connectivity and debug helpers; Analytics from that provider and the A/B test manager;
 * AnalyticsManager from Analytics and local data. Each call makes a new object, and the
 * component's DoubleCheck wrappers are what make each one a single instance.
 */
package com.nortafen.m2m.internal.di.modules;

import android.content.Context;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.AnalyticsProvider;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.data.LocalData;
import com.nortafen.m2m.internal.util.ConnectivityUtils;
import com.nortafen.m2m.internal.util.DebugUtils;

public class AnalyticsModule {
    public AnalyticsProvider analyticsProvider(Context context, LocalData localData, ConnectivityUtils connectivityUtils, DebugUtils debugUtils) {
        return new AnalyticsProvider(context, localData, connectivityUtils, debugUtils);
    }

    public Analytics analytics(AnalyticsProvider analyticsProvider, AbTestsManager abTestsManager) {
        return new Analytics(analyticsProvider, abTestsManager);
    }

    public AnalyticsManager analyticsManager(Analytics analytics, LocalData localData) {
        return new AnalyticsManager(analytics, localData);
    }
}
