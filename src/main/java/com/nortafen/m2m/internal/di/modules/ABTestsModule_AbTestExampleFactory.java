/*
 * Supplies AbTestExample objects to Dagger: get() pulls an AbTestsManager, an AbTestsConfigManager
 * and an Analytics from their providers, in that order, and hands them to
 * ABTestsModule.abTestExample. The module instance and the three providers are fixed at
 * construction and shared by every get() call. Each call resolves the providers again and asks the
 * module anew, so whether callers see one object or many depends on the module and on any scoping
 * wrapped around this factory.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestExample;

import javax.inject.Provider;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class ABTestsModule_AbTestExampleFactory implements Factory<AbTestExample> {
    private final ABTestsModule module;
    private final Provider<AbTestsManager> abTestsManagerProvider;
    private final Provider<AbTestsConfigManager> abTestsConfigManagerProvider;
    private final Provider<Analytics> analyticsProvider;

    public ABTestsModule_AbTestExampleFactory(ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider, Provider<AbTestsConfigManager> abTestsConfigManagerProvider, Provider<Analytics> analyticsProvider) {
        this.module = module;
        this.abTestsManagerProvider = abTestsManagerProvider;
        this.abTestsConfigManagerProvider = abTestsConfigManagerProvider;
        this.analyticsProvider = analyticsProvider;
    }

    /**
     * Only stores its arguments and touches no provider, so nothing is resolved or built until
     * get() runs.
     */
    public static ABTestsModule_AbTestExampleFactory create(ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider, Provider<AbTestsConfigManager> abTestsConfigManagerProvider, Provider<Analytics> analyticsProvider) {
        return new ABTestsModule_AbTestExampleFactory(module, abTestsManagerProvider, abTestsConfigManagerProvider, analyticsProvider);
    }

    /**
     * Static form for callers that already hold the dependencies. The module result passes through
     * Preconditions.checkNotNullFromProvides before the cast.
     */
    public static AbTestExample provideAbTestExample(ABTestsModule module, AbTestsManager abTestsManager, AbTestsConfigManager abTestsConfigManager, Analytics analytics) {
        // A null from the module fails here, at the point of provision, instead of reaching the
        // class that asked for the value.
        return (AbTestExample) Preconditions.checkNotNullFromProvides(module.abTestExample(abTestsManager, abTestsConfigManager, analytics));
    }

    @Override
    public AbTestExample get() {
        // Provider order matches the module method's parameter order.
        return provideAbTestExample(this.module, this.abTestsManagerProvider.get(), this.abTestsConfigManagerProvider.get(), this.analyticsProvider.get());
    }
}
