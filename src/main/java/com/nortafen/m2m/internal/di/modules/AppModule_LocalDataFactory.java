/*
 * Exposes AppModule.localData as the LocalData binding used by the AbTestsManager,
 * AnalyticsManager and AnalyticsProvider factories.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.data.LocalData;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class AppModule_LocalDataFactory implements Factory<LocalData> {
    private final AppModule module;

    public AppModule_LocalDataFactory(AppModule module) {
        this.module = module;
    }

    public static AppModule_LocalDataFactory create(AppModule module) {
        return new AppModule_LocalDataFactory(module);
    }

    /**
     * The module result passes through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static LocalData provideLocalData(AppModule module) {
        // A null result fails at this call.
        return (LocalData) Preconditions.checkNotNullFromProvides(module.localData());
    }

    @Override
    public LocalData get() {
        // Asks the module each time; the factory keeps no value.
        return provideLocalData(this.module);
    }
}
