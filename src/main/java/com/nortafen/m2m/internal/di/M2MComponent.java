/*
 * Builds the SDK's object graph by hand, in the style of Dagger's generated code. Each module
 * factory is wrapped in DoubleCheck, so each object is created on its first get and then reused.
 * The constructor only wires providers together; the first get, which happens in inject, is what
 * creates objects. inject parses the server's A/B test configs, then forces creation of the two
 * tests, and only then hands Analytics and AnalyticsManager to the dependency holder and starts a
 * session. The order matters because each test takes its config at the moment it is created.
 */
package com.nortafen.m2m.internal.di;

import android.content.Context;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.AnalyticsProvider;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestExample;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestLocationNotifyNetTask;
import com.nortafen.m2m.internal.data.LocalData;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.di.modules.ABTestsModule;
import com.nortafen.m2m.internal.di.modules.ABTestsModule_AbTestExampleFactory;
import com.nortafen.m2m.internal.di.modules.ABTestsModule_AbTestLocationNotifyNetTaskFactory;
import com.nortafen.m2m.internal.di.modules.ABTestsModule_AbTestsConfigManagerFactory;
import com.nortafen.m2m.internal.di.modules.ABTestsModule_AbTestsManagerFactory;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule_AnalyticsFactory;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule_AnalyticsManagerFactory;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule_AnalyticsProviderFactory;
import com.nortafen.m2m.internal.di.modules.AppModule;
import com.nortafen.m2m.internal.di.modules.AppModule_AppContextFactory;
import com.nortafen.m2m.internal.di.modules.AppModule_ConnectivityUtilsFactory;
import com.nortafen.m2m.internal.di.modules.AppModule_DebugUtilsFactory;
import com.nortafen.m2m.internal.di.modules.AppModule_LocalDataFactory;
import com.nortafen.m2m.internal.util.ConnectivityUtils;
import com.nortafen.m2m.internal.util.DebugUtils;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * The SDK's object graph, wired from the module factories; every type is a single instance.
 */
public final class M2MComponent {
    /**
     * Only the providers that inject reads are fields. The rest stay constructor locals, captured
     * by the factories that need them.
     */
    private final Provider<Context> appContextProvider;
    private final Provider<Analytics> analyticsProvider;
    private final Provider<AnalyticsManager> analyticsManagerProvider;
    private final Provider<AbTestsConfigManager> abTestsConfigManagerProvider;
    private final Provider<AbTestExample> abTestExampleProvider;
    private final Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider;

    /**
     * ComponentManager is what calls this constructor, and it keeps a single component in its
     * companion object.
     */
    M2MComponent(AppModule appModule) {
        AnalyticsModule analyticsModule = new AnalyticsModule();
        ABTestsModule abTestsModule = new ABTestsModule();
        // DoubleCheck.provider caches the first result, so every consumer of the context, local
        // data, connectivity and debug helpers shares one instance.
        appContextProvider = DoubleCheck.provider(AppModule_AppContextFactory.create(appModule));
        Provider<LocalData> localDataProvider = DoubleCheck.provider(AppModule_LocalDataFactory.create(appModule));
        Provider<ConnectivityUtils> connectivityUtilsProvider = DoubleCheck.provider(AppModule_ConnectivityUtilsFactory.create(appModule));
        Provider<DebugUtils> debugUtilsProvider = DoubleCheck.provider(AppModule_DebugUtilsFactory.create(appModule));
        // A provider must exist before it is passed to a factory that depends on it, which fixes
        // the order of these lines. Here the analytics provider takes the context, local data,
        // connectivity and debug providers created above.
        Provider<AnalyticsProvider> analyticsProviderProvider = DoubleCheck.provider(AnalyticsModule_AnalyticsProviderFactory.create(analyticsModule, appContextProvider, localDataProvider, connectivityUtilsProvider, debugUtilsProvider));
        Provider<AbTestsManager> abTestsManagerProvider = DoubleCheck.provider(ABTestsModule_AbTestsManagerFactory.create(abTestsModule, localDataProvider));
        // Analytics also needs the AbTestsManager, so abTestsManagerProvider is created on the
        // line above. The analytics manager and both tests then share this one Analytics.
        analyticsProvider = DoubleCheck.provider(AnalyticsModule_AnalyticsFactory.create(analyticsModule, analyticsProviderProvider, abTestsManagerProvider));
        analyticsManagerProvider = DoubleCheck.provider(AnalyticsModule_AnalyticsManagerFactory.create(analyticsModule, analyticsProvider, localDataProvider));
        // The config manager and both tests receive the same cached AbTestsManager.
        abTestsConfigManagerProvider = DoubleCheck.provider(ABTestsModule_AbTestsConfigManagerFactory.create(abTestsModule, abTestsManagerProvider));
        abTestExampleProvider = DoubleCheck.provider(ABTestsModule_AbTestExampleFactory.create(abTestsModule, abTestsManagerProvider, abTestsConfigManagerProvider, analyticsProvider));
        abTestLocationNotifyNetTaskProvider = DoubleCheck.provider(ABTestsModule_AbTestLocationNotifyNetTaskFactory.create(abTestsModule, abTestsManagerProvider, abTestsConfigManagerProvider, analyticsProvider));
    }

    /**
     * Also loads the server's A/B test configs and creates the tests, so they report with their
     * groups' events.
     */
    public void inject(M2MServiceUtilDependencies dependencies) {
        // Configs are parsed before the tests are created. That lets getOrAddConfig in
        // ABTestsModule find the server's entry under each test's name instead of adding the
        // audience-0 default. M2MSvcConfig is loaded here if it is not loaded yet.
        abTestsConfigManagerProvider.get().parseConfigs(M2MSvcConfig.getOrLoadInstance(appContextProvider.get()).getAbTestsConfigJsonString());
        // get is called only to create the test; the result is dropped and DoubleCheck keeps the
        // instance.
        abTestExampleProvider.get();
        abTestLocationNotifyNetTaskProvider.get();
        // These are package-private fields of M2MServiceUtilDependencies, written directly because
        // both classes share a package.
        dependencies.analytics = analyticsProvider.get();
        dependencies.analyticsManager = analyticsManagerProvider.get();
        // Each inject call starts a session, even though the instances handed out stay the same.
        dependencies.analyticsManager.onSessionStart();
    }
}
