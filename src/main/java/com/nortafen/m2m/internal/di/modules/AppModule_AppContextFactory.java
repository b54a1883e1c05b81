package com.nortafen.m2m.internal.di.modules;

import android.content.Context;

import t6.c_2;
import t6.d_2;

/**
 * Supplies the Context held by AppModule. AnalyticsProvider takes a Context as its first
 * dependency.
 */
public final class AppModule_AppContextFactory implements d_2<Context> {
    private final AppModule module;

    public AppModule_AppContextFactory(AppModule module) {
        this.module = module;
    }

    /**
     * The module result passes through c_2.e before the cast.
     */
    public static Context provideAppContext(AppModule module) {
        return (Context) c_2.e(module.appContext());
    }

    public static AppModule_AppContextFactory create(AppModule module) {
        return new AppModule_AppContextFactory(module);
    }

    @Override
    public Context get() {
        return provideAppContext(this.module);
    }
}
