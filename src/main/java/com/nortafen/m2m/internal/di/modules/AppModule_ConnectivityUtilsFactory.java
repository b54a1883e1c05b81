/*
 * Exposes AppModule.connectivityUtils as the ConnectivityUtils binding, which is one of the inputs
 * of the AnalyticsProvider factory.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.util.ConnectivityUtils;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class AppModule_ConnectivityUtilsFactory implements Factory<ConnectivityUtils> {
    private final AppModule module;

    public AppModule_ConnectivityUtilsFactory(AppModule module) {
        this.module = module;
    }

    /**
     * The module result passes through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static ConnectivityUtils provideConnectivityUtils(AppModule module) {
        // A null result fails at this call.
        return (ConnectivityUtils) Preconditions.checkNotNullFromProvides(module.connectivityUtils());
    }

    public static AppModule_ConnectivityUtilsFactory create(AppModule module) {
        return new AppModule_ConnectivityUtilsFactory(module);
    }

    @Override
    public ConnectivityUtils get() {
        // Asks the module on every call with no caching of its own.
        return provideConnectivityUtils(this.module);
    }
}
