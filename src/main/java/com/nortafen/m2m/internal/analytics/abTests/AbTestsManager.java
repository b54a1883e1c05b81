/*
 * Gives each install one random user id, saved in LocalData, and derives two things from it:
 * whether the user falls inside a test's audience fraction, and which of two variants they see.
 * Configs are registered by name, and tests are grouped by name. reportGroupTests logs one
 * analytics event per enabled, in-audience test of a group. The variant comes from the id's
 * parity, so it is the same for every test.
 */
package com.nortafen.m2m.internal.analytics.abTests;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestBase;
import com.nortafen.m2m.internal.data.LocalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class AbTestsManager {
    private HashMap groups = new HashMap();
    private int userId = -1;
    private HashMap configsByName = new HashMap();
    private LocalData localData;

    public AbTestsManager(LocalData localData) {
        this.localData = localData;
    }

    /**
     * Cached in memory after the first call; a missing key (read as -1) leads to a new id in [0,
     * Integer.MAX_VALUE) being saved, so later runs reuse it. This method has no lock of its own,
     * though its synchronized callers hold one.
     */
    private int getOrCreateUserId() {
        if (this.userId == -1) {
            this.userId = this.localData.getInt("AB_TEST_MANAGER", "ab_test_user_id", -1);
        }
        if (this.userId == -1) {
            this.userId = new Random().nextInt(Integer.MAX_VALUE);
            this.localData.putInt("AB_TEST_MANAGER", "ab_test_user_id",  this.userId);
        }
        return this.userId;
    }

    private boolean isInAudience(Float f) {
        // Compares the id with the audience fraction of the int range, as floats. Example:
        // audience 0.25 gives a limit near 536,870,912, so ids up to that are in; an audience of 1
        // or more admits every id.
        return ((float) getOrCreateUserId()) <= ((float) Integer.MAX_VALUE) * f.floatValue();
    }

    public synchronized void addTestToGroup(String testName, String groupName) {
        ArrayList arrayList = (ArrayList) this.groups.get(groupName);
        if (arrayList == null) {
            arrayList = new ArrayList();
            this.groups.put(groupName, arrayList);
        }
        // Duplicate names are ignored, so each test is reported at most once per group.
        if (!arrayList.contains(testName)) {
            arrayList.add(testName);
        }
    }

    public synchronized void registerConfig(AbTestConfig abTestConfig) {
        // Membership is fixed at registration; a later audience change has effect only once the
        // config is registered again.
        abTestConfig.setInAudience(isInAudience(abTestConfig.getAudience()));
        this.configsByName.put(abTestConfig.getName(), abTestConfig);
    }

    public void reportVariant(Analytics analytics, String groupName, String testName) {
        // The event name joins group, test and variant letter with underscores. For example, group
        // "home", test "banner" and an even id give home_banner_a.
        analytics.logEvent(groupName + "_" + testName + "_" + getVariant().getVariantString());
    }

    public AbTestBase.TestVariant getVariant() {
        // An even id gives VARIANT_A and an odd id gives VARIANT_B.
        return (getOrCreateUserId() & 1) == 0 ? AbTestBase.TestVariant.VARIANT_A : AbTestBase.TestVariant.VARIANT_B;
    }

    public synchronized void reportGroupTests(Analytics analytics, String groupName) {
        ArrayList arrayList = (ArrayList) this.groups.get(groupName);
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                String testName = (String) it.next();
                // Tests added to a group but never registered are skipped, because isTestEnabled
                // returns false for unknown names.
                if (isTestEnabled(testName)) {
                    reportVariant(analytics, groupName, testName);
                }
            }
        }
    }

    public boolean isTestEnabled(String testName) {
        AbTestConfig abTestConfig = (AbTestConfig) this.configsByName.get(testName);
        if (abTestConfig == null) {
            return false;
        }
        // A test counts only if both the config flag and the audience result are true.
        return abTestConfig.isEnabled() && abTestConfig.isInAudience();
    }
}
