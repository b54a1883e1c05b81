/*
 * Test named "example" whose setup joins the "on_app_foreground" group. Analytics.trackEvent
 * passes its event name to AbTestsManager.reportGroupTests, so the group is reached by tracking
 * that exact event name.
 */
package com.nortafen.m2m.internal.analytics.abTests.tests;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestConfig;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

/**
 * Reports its variant each time the app comes to the foreground.
 */
public class AbTestExample extends AbTestBase {
    public static final String NAME = "example";

    public AbTestExample(AbTestsManager abTestsManager, AbTestConfig abTestConfig, Analytics analytics) {
        super(abTestsManager, abTestConfig, analytics);
    }

    @Override
    void setup() {
        addToGroup("on_app_foreground");
    }
}
