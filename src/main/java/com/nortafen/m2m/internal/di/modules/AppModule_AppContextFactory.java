/*
 * Exposes AppModule.appContext as the Context binding that the AnalyticsProvider factory takes as
 * input.
 */
package com.nortafen.m2m.internal.di.modules;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class AppModule_AppContextFactory implements Factory<Context> {
    private final AppModule module;

    public AppModule_AppContextFactory(AppModule module) {
        this.module = module;
    }

    /**
     * The module result passes through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static Context provideAppContext(AppModule module) {
        // A null context fails here, at provision time.
        return (Context) Preconditions.checkNotNullFromProvides(module.appContext());
    }

    public static AppModule_AppContextFactory create(AppModule module) {
        return new AppModule_AppContextFactory(module);
    }

    @Override
    public Context get() {
        // Asks the module on every call; the factory holds no cached value.
        return provideAppContext(this.module);
    }
}
