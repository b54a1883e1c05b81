/*
 * Builds the AbTestsManager from LocalData through ABTestsModule.abTestsManager. It sits at the
 * root of the A/B test chain: the config manager, analytics and both test factories in this
 * package all take its product.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.data.LocalData;

import javax.inject.Provider;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class ABTestsModule_AbTestsManagerFactory implements Factory<AbTestsManager> {
    private final ABTestsModule module;
    private final Provider<LocalData> localDataProvider;

    public ABTestsModule_AbTestsManagerFactory(ABTestsModule module, Provider<LocalData> localDataProvider) {
        this.module = module;
        this.localDataProvider = localDataProvider;
    }

    public static AbTestsManager provideAbTestsManager(ABTestsModule module, LocalData localData) {
        // A null result fails at this call.
        return (AbTestsManager) Preconditions.checkNotNullFromProvides(module.abTestsManager(localData));
    }

    public static ABTestsModule_AbTestsManagerFactory create(ABTestsModule module, Provider<LocalData> localDataProvider) {
        return new ABTestsModule_AbTestsManagerFactory(module, localDataProvider);
    }

    @Override
    public AbTestsManager get() {
        // LocalData is resolved on every call.
        return provideAbTestsManager(this.module, this.localDataProvider.get());
    }
}
