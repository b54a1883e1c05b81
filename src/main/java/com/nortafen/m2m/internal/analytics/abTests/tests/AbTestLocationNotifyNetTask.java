/*
 * Test named "location_notify_net_task" whose setup joins the "location_notify" group.
 * Analytics.trackEvent passes event names to AbTestsManager.reportGroupTests, so this test is
 * reported when "location_notify" is tracked.
 */
package com.nortafen.m2m.internal.analytics.abTests.tests;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestConfig;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

/**
 * Reports its variant with each location notify request.
 */
public class AbTestLocationNotifyNetTask extends AbTestBase {
    public static final String NAME = "location_notify_net_task";

    public AbTestLocationNotifyNetTask(AbTestsManager abTestsManager, AbTestConfig abTestConfig, Analytics analytics) {
        super(abTestsManager, abTestConfig, analytics);
    }

    @Override
    void setup() {
        addToGroup("location_notify");
    }
}
