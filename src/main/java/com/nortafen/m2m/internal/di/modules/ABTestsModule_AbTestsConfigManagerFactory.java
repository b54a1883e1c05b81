/*
 * Builds the AbTestsConfigManager from a single AbTestsManager through
 * ABTestsModule.abTestsConfigManager. The manager comes from the AbTestsManager factory in this
 * package, and this factory's product in turn feeds the two A/B test factories.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

import javax.inject.Provider;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class ABTestsModule_AbTestsConfigManagerFactory implements Factory<AbTestsConfigManager> {
    private final ABTestsModule module;
    private final Provider<AbTestsManager> abTestsManagerProvider;

    public ABTestsModule_AbTestsConfigManagerFactory(ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider) {
        this.module = module;
        this.abTestsManagerProvider = abTestsManagerProvider;
    }

    /**
     * The module result passes through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static AbTestsConfigManager provideAbTestsConfigManager(ABTestsModule module, AbTestsManager abTestsManager) {
        // A null result fails here, at provision time.
        return (AbTestsConfigManager) Preconditions.checkNotNullFromProvides(module.abTestsConfigManager(abTestsManager));
    }

    public static ABTestsModule_AbTestsConfigManagerFactory create(ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider) {
        return new ABTestsModule_AbTestsConfigManagerFactory(module, abTestsManagerProvider);
    }

    @Override
    public AbTestsConfigManager get() {
        // Each call resolves the AbTestsManager provider again before asking the module.
        return provideAbTestsConfigManager(this.module, this.abTestsManagerProvider.get());
    }
}
