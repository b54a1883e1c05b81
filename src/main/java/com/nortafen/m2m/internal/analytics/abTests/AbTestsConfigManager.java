package com.nortafen.m2m.internal.analytics.abTests;

import android.text.TextUtils;

import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.StringUtil;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps AbTestConfig objects by name and hands each parsed config to the AbTestsManager, which
 * decides audience membership.
 */
public class AbTestsConfigManager {
    private static final String TAG = "inmarket." + AbTestsConfigManager.class.getSimpleName();
    private HashMap configs = new HashMap();
    private AbTestsManager abTestsManager;

    public AbTestsConfigManager(AbTestsManager abTestsManager) {
        this.abTestsManager = abTestsManager;
    }

    /**
     * Looks up by str, but a new config is stored under its own getName(). The first config stored
     * for a name is returned on later calls.
     */
    public AbTestConfig getOrAddConfig(String str, AbTestConfig abTestConfig) {
        AbTestConfig abTestConfig2 = (AbTestConfig) this.configs.get(str);
        if (abTestConfig2 == null) {
            this.configs.put(abTestConfig.getName(), abTestConfig);
            return abTestConfig;
        }
        return abTestConfig2;
    }

    public void parseConfigs(String str) {
        JSONArray jSONArray;
        Log.d(TAG, MessageFormat.format("abTestsConfigJsonString:{0}", str));
        if (!StringUtil.isNullOrEmpty(str)) {
            try {
                jSONArray = new JSONArray(str);
            } catch (JSONException e) {
                // Unparseable JSON counts as an empty array: nothing is registered and configs
                // already held are kept.
                jSONArray = new JSONArray();
            }
            for (int i = 0; i < jSONArray.length(); i++) {
                try {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    String optString = jSONObject.optString("name");
                    float optDouble = (float) jSONObject.optDouble("audience");
                    boolean optBoolean = jSONObject.optBoolean("enabled");
                    // A missing audience reads as NaN, and NaN > 0 is false. So entries with no
                    // name, or with a missing, zero or negative audience, are skipped.
                    if (!TextUtils.isEmpty(optString) && optDouble > 0.0f) {
                        AbTestConfig abTestConfig = (AbTestConfig) this.configs.get(optString);
                        if (abTestConfig == null) {
                            abTestConfig = new AbTestConfig(optString, optDouble);
                        } else {
                            // Updating the existing object in place lets holders of it, such as
                            // tests, see the new audience and enabled flag.
                            abTestConfig.setAudience(optDouble);
                        }
                        abTestConfig.setEnabled(optBoolean);
                        this.configs.put(optString, abTestConfig);
                        // Registering again recomputes audience membership for the new audience.
                        this.abTestsManager.registerConfig(abTestConfig);
                    }
                } catch (JSONException e2) {
                    // A malformed element is skipped and the remaining elements still parse.
                    e2.printStackTrace();
                }
            }
        }
    }
}
