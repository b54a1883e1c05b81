/*
 * Turns a JSON array of A/B test settings into AbTestConfig objects kept by name, and passes each
 * accepted one to the AbTestsManager, which decides audience membership. parseConfigs updates
 * configs already in the map in place, so objects handed out earlier through getOrAddConfig see
 * the new audience and enabled values. Entries with no name, or with an audience not above zero,
 * are skipped. A malformed array string is treated as an empty array.
 */
package com.nortafen.m2m.internal.analytics.abTests;

import android.text.TextUtils;

import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.StringUtil;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbTestsConfigManager {
    private static final String TAG = "inmarket." + AbTestsConfigManager.class.getSimpleName();
    /**
     * Raw map from test name to AbTestConfig, shared by getOrAddConfig and parseConfigs and not
     * locked here.
     */
    private HashMap configs = new HashMap();
    private AbTestsManager abTestsManager;

    public AbTestsConfigManager(AbTestsManager abTestsManager) {
        this.abTestsManager = abTestsManager;
    }

    /**
     * Looks up by name, but a new config is stored under its own getName(). The first config stored
     * for a name is returned on later calls.
     */
    public AbTestConfig getOrAddConfig(String name, AbTestConfig abTestConfig) {
        AbTestConfig existingConfig = (AbTestConfig) this.configs.get(name);
        if (existingConfig == null) {
            this.configs.put(abTestConfig.getName(), abTestConfig);
            return abTestConfig;
        }
        return existingConfig;
    }

    public void parseConfigs(String configsJson) {
        JSONArray configsArray;
        Log.d(TAG, MessageFormat.format("abTestsConfigJsonString:{0}", configsJson));
        // Null or empty input does nothing and leaves earlier configs as they are.
        if (!StringUtil.isNullOrEmpty(configsJson)) {
            try {
                configsArray = new JSONArray(configsJson);
            } catch (JSONException e) {
                // Unparseable JSON becomes an empty array, so the loop below runs zero times.
                configsArray = new JSONArray();
            }
            for (int i = 0; i < configsArray.length(); i++) {
                try {
                    // A non-object element throws here, and the catch below skips only that
                    // element before the loop continues.
                    JSONObject entry = configsArray.getJSONObject(i);
                    String name = entry.optString("name");
                    // optDouble gives NaN when "audience" is missing or not numeric, and NaN > 0
                    // is false, so such entries are dropped along with 0 and negatives; for
                    // example 0.3 passes and 0 does not.
                    float audience = (float) entry.optDouble("audience");
                    // A missing "enabled" reads as false.
                    boolean enabled = entry.optBoolean("enabled");
                    if (!TextUtils.isEmpty(name) && audience > 0.0f) {
                        AbTestConfig abTestConfig = (AbTestConfig) this.configs.get(name);
                        if (abTestConfig == null) {
                            abTestConfig = new AbTestConfig(name, audience);
                        } else {
                            // Reusing the stored object keeps references held elsewhere in step
                            // with the new audience.
                            abTestConfig.setAudience(audience);
                        }
                        abTestConfig.setEnabled(enabled);
                        this.configs.put(name, abTestConfig);
                        // Registering again recomputes inAudience from the current audience and
                        // replaces the manager's entry for this name.
                        this.abTestsManager.registerConfig(abTestConfig);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
