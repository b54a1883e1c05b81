/*
 * Supplies AbTestLocationNotifyNetTask objects to Dagger by passing an AbTestsManager, an
 * AbTestsConfigManager and an Analytics to ABTestsModule.abTestLocationNotifyNetTask. The
 * dependencies match those of the AbTestExample factory, and the AbTestsConfigManager it receives
 * is itself built from an AbTestsManager by its own factory in this package. The module and
 * providers are held for the factory's lifetime, and each get() resolves all three providers again
 * before asking the module.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestLocationNotifyNetTask;

import javax.inject.Provider;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class ABTestsModule_AbTestLocationNotifyNetTaskFactory implements Factory<AbTestLocationNotifyNetTask> {
    private final ABTestsModule module;
    private final Provider<AbTestsManager> abTestsManagerProvider;
    private final Provider<AbTestsConfigManager> abTestsConfigManagerProvider;
    private final Provider<Analytics> analyticsProvider;

    public ABTestsModule_AbTestLocationNotifyNetTaskFactory(ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider, Provider<AbTestsConfigManager> abTestsConfigManagerProvider, Provider<Analytics> analyticsProvider) {
        this.module = module;
        this.abTestsManagerProvider = abTestsManagerProvider;
        this.abTestsConfigManagerProvider = abTestsConfigManagerProvider;
        this.analyticsProvider = analyticsProvider;
    }

    /**
     * Static form for callers that already hold the three dependencies. The module result passes
     * through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static AbTestLocationNotifyNetTask provideAbTestLocationNotifyNetTask(ABTestsModule module, AbTestsManager abTestsManager, AbTestsConfigManager abTestsConfigManager, Analytics analytics) {
        // A null from the module fails at this call rather than later in the consumer.
        return (AbTestLocationNotifyNetTask) Preconditions.checkNotNullFromProvides(module.abTestLocationNotifyNetTask(abTestsManager, abTestsConfigManager, analytics));
    }

    /**
     * Construction is cheap and lazy; no provider is queried until get().
     */
    public static ABTestsModule_AbTestLocationNotifyNetTaskFactory create(ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider, Provider<AbTestsConfigManager> abTestsConfigManagerProvider, Provider<Analytics> analyticsProvider) {
        return new ABTestsModule_AbTestLocationNotifyNetTaskFactory(module, abTestsManagerProvider, abTestsConfigManagerProvider, analyticsProvider);
    }

    @Override
    public AbTestLocationNotifyNetTask get() {
        // Providers are resolved left to right, so any work they do runs in manager, config
        // manager, analytics order.
        return provideAbTestLocationNotifyNetTask(this.module, this.abTestsManagerProvider.get(), this.abTestsConfigManagerProvider.get(), this.analyticsProvider.get());
    }
}
