/*
 * Exposes AppModule.debugUtils as the DebugUtils binding, one of the inputs of the
 * AnalyticsProvider factory.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.util.DebugUtils;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class AppModule_DebugUtilsFactory implements Factory<DebugUtils> {
    private final AppModule module;

    public AppModule_DebugUtilsFactory(AppModule module) {
        this.module = module;
    }

    public static AppModule_DebugUtilsFactory create(AppModule module) {
        return new AppModule_DebugUtilsFactory(module);
    }

    /**
     * The module result passes through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static DebugUtils provideDebugUtils(AppModule module) {
        // A null result fails at this call.
        return (DebugUtils) Preconditions.checkNotNullFromProvides(module.debugUtils());
    }

    @Override
    public DebugUtils get() {
        // Asks the module each time; the factory keeps no value.
        return provideDebugUtils(this.module);
    }
}
