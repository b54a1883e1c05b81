/*
 * Base for a single A/B test. Construction registers its config with the shared AbTestsManager and
 * then runs the subclass's setup hook. Variant and enabled checks go to the manager, keyed by the
 * config's name.
 */
package com.nortafen.m2m.internal.analytics.abTests.tests;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestConfig;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

public abstract class AbTestBase {
    private AbTestConfig config;
    private AbTestsManager abTestsManager;
    private Analytics analytics;

    /**
     * The variant string is the suffix that AbTestsManager.reportVariant appends to analytics
     * event names.
     */
    public enum TestVariant {
        VARIANT_A("a"),
        VARIANT_B("b");
        private String variantString;

        TestVariant(String str) {
            this.variantString = str;
        }

        public String getVariantString() {
            return this.variantString;
        }
    }

    public AbTestBase(AbTestsManager abTestsManager, AbTestConfig abTestConfig, Analytics analytics) {
        this.abTestsManager = abTestsManager;
        this.analytics = analytics;
        setConfig(abTestConfig);
    }

    /**
     * The config is stored before setup runs, so setup can use getTestName or addToGroup. Because
     * this runs inside the base constructor, subclass field initializers have not yet run when
     * setup is called.
     */
    private void setConfig(AbTestConfig abTestConfig) {
        this.abTestsManager.registerConfig(abTestConfig);
        this.config = abTestConfig;
        setup();
    }

    /**
     * Group membership is recorded by test name, so two tests sharing a config name count as one.
     */
    void addToGroup(String groupName) {
        this.abTestsManager.addTestToGroup(getTestName(), groupName);
    }

    String getTestName() {
        return this.config.getName();
    }

    public TestVariant getVariant() {
        return this.abTestsManager.getVariant();
    }

    abstract void setup();

    /**
     * Uses the config registered in the manager under this name, which may be a different object
     * than the one held here.
     */
    public boolean isEnabled() {
        return this.abTestsManager.isTestEnabled(this.config.getName());
    }
}
