package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.util.ConnectivityUtils;

import t6.c_2;
import t6.d_2;

/**
 * Supplies ConnectivityUtils from AppModule. It has no dependencies of its own, and
 * AnalyticsProvider consumes it.
 */
public final class AppModule_ConnectivityUtilsFactory implements d_2<ConnectivityUtils> {
    private final AppModule module;

    public AppModule_ConnectivityUtilsFactory(AppModule module) {
        this.module = module;
    }

    /**
     * The module result passes through c_2.e before the cast.
     */
    public static ConnectivityUtils provideConnectivityUtils(AppModule module) {
        return (ConnectivityUtils) c_2.e(module.connectivityUtils());
    }

    public static AppModule_ConnectivityUtilsFactory create(AppModule module) {
        return new AppModule_ConnectivityUtilsFactory(module);
    }

    @Override
    public ConnectivityUtils get() {
        return provideConnectivityUtils(this.module);
    }
}
