/*
 * Supplies the Analytics object by combining an AnalyticsProvider and an AbTestsManager through
 * AnalyticsModule.analytics. This links the analytics and A/B test graphs: Analytics is in turn an
 * input to the AnalyticsManager factory and to both A/B test factories, so the AbTestsManager is
 * consumed both here and further down that chain.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.AnalyticsProvider;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

import javax.inject.Provider;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class AnalyticsModule_AnalyticsFactory implements Factory<Analytics> {
    private final AnalyticsModule module;
    /**
     * The doubled name is a provider of the AnalyticsProvider type, not a second analytics
     * provider.
     */
    private final Provider<AnalyticsProvider> analyticsProviderProvider;
    private final Provider<AbTestsManager> abTestsManagerProvider;

    public AnalyticsModule_AnalyticsFactory(AnalyticsModule module, Provider<AnalyticsProvider> analyticsProviderProvider, Provider<AbTestsManager> abTestsManagerProvider) {
        this.module = module;
        this.analyticsProviderProvider = analyticsProviderProvider;
        this.abTestsManagerProvider = abTestsManagerProvider;
    }

    /**
     * The module result passes through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static Analytics provideAnalytics(AnalyticsModule module, AnalyticsProvider analyticsProvider, AbTestsManager abTestsManager) {
        // A null result fails here instead of inside a consumer.
        return (Analytics) Preconditions.checkNotNullFromProvides(module.analytics(analyticsProvider, abTestsManager));
    }

    public static AnalyticsModule_AnalyticsFactory create(AnalyticsModule module, Provider<AnalyticsProvider> analyticsProviderProvider, Provider<AbTestsManager> abTestsManagerProvider) {
        return new AnalyticsModule_AnalyticsFactory(module, analyticsProviderProvider, abTestsManagerProvider);
    }

    @Override
    public Analytics get() {
        // Both providers are resolved on every call, in declared order.
        return provideAnalytics(this.module, this.analyticsProviderProvider.get(), this.abTestsManagerProvider.get());
    }
}
