/*
 * Supplies the AnalyticsProvider from four inputs, the app Context, LocalData, ConnectivityUtils
 * and DebugUtils, through AnalyticsModule.analyticsProvider. Each of the four has its own
 * AppModule factory in this package, so this factory joins the app-level graph to the analytics
 * graph. Its product is the first input of the Analytics factory. The module and the four
 * providers are fixed at construction, and each get() resolves all four again.
 */
package com.nortafen.m2m.internal.di.modules;

import android.content.Context;

import com.nortafen.m2m.internal.analytics.AnalyticsProvider;
import com.nortafen.m2m.internal.data.LocalData;
import com.nortafen.m2m.internal.util.ConnectivityUtils;
import com.nortafen.m2m.internal.util.DebugUtils;

import javax.inject.Provider;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class AnalyticsModule_AnalyticsProviderFactory implements Factory<AnalyticsProvider> {
    private final AnalyticsModule module;
    /**
     * Context bound by AppModule.appContext; which Context subtype it is depends on that module.
     */
    private final Provider<Context> contextProvider;
    private final Provider<LocalData> localDataProvider;
    private final Provider<ConnectivityUtils> connectivityUtilsProvider;
    private final Provider<DebugUtils> debugUtilsProvider;

    public AnalyticsModule_AnalyticsProviderFactory(AnalyticsModule module, Provider<Context> contextProvider, Provider<LocalData> localDataProvider, Provider<ConnectivityUtils> connectivityUtilsProvider, Provider<DebugUtils> debugUtilsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.localDataProvider = localDataProvider;
        this.connectivityUtilsProvider = connectivityUtilsProvider;
        this.debugUtilsProvider = debugUtilsProvider;
    }

    /**
     * Arguments follow the module method's order. The result passes through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static AnalyticsProvider provideAnalyticsProvider(AnalyticsModule module, Context context, LocalData localData, ConnectivityUtils connectivityUtils, DebugUtils debugUtils) {
        // A null result fails at this call, before the cast.
        return (AnalyticsProvider) Preconditions.checkNotNullFromProvides(module.analyticsProvider(context, localData, connectivityUtils, debugUtils));
    }

    public static AnalyticsModule_AnalyticsProviderFactory create(AnalyticsModule module, Provider<Context> contextProvider, Provider<LocalData> localDataProvider, Provider<ConnectivityUtils> connectivityUtilsProvider, Provider<DebugUtils> debugUtilsProvider) {
        // Only stores the five arguments; nothing is resolved until get().
        return new AnalyticsModule_AnalyticsProviderFactory(module, contextProvider, localDataProvider, connectivityUtilsProvider, debugUtilsProvider);
    }

    @Override
    public AnalyticsProvider get() {
        // Providers are resolved in declared order, matching the module method's parameter order;
        // a failure in one stops the later ones from being queried.
        return provideAnalyticsProvider(this.module, this.contextProvider.get(), this.localDataProvider.get(), this.connectivityUtilsProvider.get(), this.debugUtilsProvider.get());
    }
}
