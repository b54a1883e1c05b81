/*
 * Factory methods that the component calls, each at most once, through DoubleCheck. Each test is
 * built from the shared AbTestsManager, the config registered under the test's NAME and Analytics.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestConfig;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestExample;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestLocationNotifyNetTask;
import com.nortafen.m2m.internal.data.LocalData;

/**
 * Provides the A/B test manager, its configs and the tests. A test takes the config the server
 * sent under its name; until then it is disabled (audience 0).
 */
public class ABTestsModule {
    public AbTestsManager abTestsManager(LocalData localData) {
        return new AbTestsManager(localData);
    }

    public AbTestsConfigManager abTestsConfigManager(AbTestsManager abTestsManager) {
        return new AbTestsConfigManager(abTestsManager);
    }

    public AbTestExample abTestExample(AbTestsManager abTestsManager, AbTestsConfigManager abTestsConfigManager, Analytics analytics) {
        // The default config object is built on every call, but it is used only when
        // getOrAddConfig finds no entry under this name.
        AbTestConfig config = abTestsConfigManager.getOrAddConfig(AbTestExample.NAME, new AbTestConfig(AbTestExample.NAME, 0f));
        return new AbTestExample(abTestsManager, config, analytics);
    }

    /**
     * Same pattern as abTestExample, keyed by this test's NAME. Tests with different names
     * therefore never share a config object.
     */
    public AbTestLocationNotifyNetTask abTestLocationNotifyNetTask(AbTestsManager abTestsManager, AbTestsConfigManager abTestsConfigManager, Analytics analytics) {
        AbTestConfig config = abTestsConfigManager.getOrAddConfig(AbTestLocationNotifyNetTask.NAME, new AbTestConfig(AbTestLocationNotifyNetTask.NAME, 0f));
        return new AbTestLocationNotifyNetTask(abTestsManager, config, analytics);
    }
}
