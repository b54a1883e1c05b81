package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

import javax.inject.Provider;

import t6.c_2;
import t6.d_2;

/**
 * Factory for AbTestsConfigManager. Its only dependency is AbTestsManager, which is resolved
 * through the provider when get runs, not at construction.
 */
public final class ABTestsModule_AbTestsConfigManagerFactory implements d_2<AbTestsConfigManager> {
    private final ABTestsModule module;
    private final Provider<AbTestsManager> abTestsManagerProvider;

    public ABTestsModule_AbTestsConfigManagerFactory(ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider) {
        this.module = module;
        this.abTestsManagerProvider = abTestsManagerProvider;
    }

    /**
     * The module result passes through c_2.e before the cast.
     */
    public static AbTestsConfigManager provideAbTestsConfigManager(ABTestsModule module, AbTestsManager abTestsManager) {
        return (AbTestsConfigManager) c_2.e(module.abTestsConfigManager(abTestsManager));
    }

    public static ABTestsModule_AbTestsConfigManagerFactory create(ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider) {
        return new ABTestsModule_AbTestsConfigManagerFactory(module, abTestsManagerProvider);
    }

    @Override
    public AbTestsConfigManager get() {
        // Calls the module on every get, so any caching lives in the module or the provider.
        return provideAbTestsConfigManager(this.module, this.abTestsManagerProvider.get());
    }
}
