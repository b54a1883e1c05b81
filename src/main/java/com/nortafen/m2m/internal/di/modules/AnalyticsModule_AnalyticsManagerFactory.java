/*
 * Supplies the AnalyticsManager by passing an Analytics and LocalData to
 * AnalyticsModule.analyticsManager. Analytics comes from the factory that already pulls in the
 * AnalyticsProvider and AbTestsManager, so resolving this value can pull in most of the analytics
 * graph.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.data.LocalData;

import javax.inject.Provider;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class AnalyticsModule_AnalyticsManagerFactory implements Factory<AnalyticsManager> {
    private final AnalyticsModule module;
    private final Provider<Analytics> analyticsProvider;
    private final Provider<LocalData> localDataProvider;

    public AnalyticsModule_AnalyticsManagerFactory(AnalyticsModule module, Provider<Analytics> analyticsProvider, Provider<LocalData> localDataProvider) {
        this.module = module;
        this.analyticsProvider = analyticsProvider;
        this.localDataProvider = localDataProvider;
    }

    /**
     * The module result passes through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static AnalyticsManager provideAnalyticsManager(AnalyticsModule module, Analytics analytics, LocalData localData) {
        // A null result fails at this call.
        return (AnalyticsManager) Preconditions.checkNotNullFromProvides(module.analyticsManager(analytics, localData));
    }

    public static AnalyticsModule_AnalyticsManagerFactory create(AnalyticsModule module, Provider<Analytics> analyticsProvider, Provider<LocalData> localDataProvider) {
        return new AnalyticsModule_AnalyticsManagerFactory(module, analyticsProvider, localDataProvider);
    }

    @Override
    public AnalyticsManager get() {
        // Analytics is resolved before LocalData on each call.
        return provideAnalyticsManager(this.module, this.analyticsProvider.get(), this.localDataProvider.get());
    }
}
