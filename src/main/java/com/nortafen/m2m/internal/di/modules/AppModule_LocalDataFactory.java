package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.data.LocalData;

import t6.c_2;
import t6.d_2;

/**
 * Supplies LocalData from AppModule. The AbTestsManager, AnalyticsManager and AnalyticsProvider
 * factories all consume it.
 */
public final class AppModule_LocalDataFactory implements d_2<LocalData> {
    private final AppModule module;

    public AppModule_LocalDataFactory(AppModule module) {
        this.module = module;
    }

    public static AppModule_LocalDataFactory create(AppModule module) {
        return new AppModule_LocalDataFactory(module);
    }

    /**
     * The module result passes through c_2.e before the cast.
     */
    public static LocalData provideLocalData(AppModule module) {
        return (LocalData) c_2.e(module.localData());
    }

    @Override
    public LocalData get() {
        return provideLocalData(this.module);
    }
}
