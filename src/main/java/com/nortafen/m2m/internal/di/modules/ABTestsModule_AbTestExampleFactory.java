package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestExample;

import javax.inject.Provider;

import t6.c_2;
import t6.d_2;

/**
 * Supplies AbTestExample instances from ABTestsModule. It reads each dependency from its provider
 * on every call, so any instance reuse comes from the providers or the module.
 */
public final class ABTestsModule_AbTestExampleFactory implements d_2<AbTestExample> {
    private ABTestsModule module;
    private Provider<AbTestsManager> abTestsManagerProvider;
    private Provider<AbTestsConfigManager> abTestsConfigManagerProvider;
    private Provider<Analytics> analyticsProvider;

    /**
     * Static form for callers that already hold the dependencies. The module result passes through
     * c_2.e before the cast.
     */
    public static AbTestExample provideAbTestExample(ABTestsModule module, AbTestsManager abTestsManager, AbTestsConfigManager abTestsConfigManager, Analytics analytics) {
        return (AbTestExample) c_2.e(module.abTestExample(abTestsManager, abTestsConfigManager, analytics));
    }

    @Override
    public AbTestExample get() {
        return provideAbTestExample(this.module, this.abTestsManagerProvider.get(), this.abTestsConfigManagerProvider.get(), this.analyticsProvider.get());
    }
}
