package com.nortafen.m2mbase.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.m2mbase.util.M2MBaseServiceUtil;

/**
 * The instance id and signature that the publisher init hands out, kept in the SDK's preferences,
 * and whether the last init failed.
 */
public class M2MBaseConfig {

    private static M2MBaseConfig instance;

    private String instanceId;
    private String instanceSignature;
    private boolean initFailed;

    public static synchronized M2MBaseConfig getInstance(Context context) {
        if (instance == null) {
            SharedPreferences prefs = M2MBaseServiceUtil.getSharedPreferences(context);
            instance = new M2MBaseConfig();
            instance.instanceId = prefs.getString("instance_id", null);
            instance.instanceSignature = prefs.getString("instance_signature", null);
            instance.initFailed = prefs.getBoolean("init_failed", false);
        }
        return instance;
    }

    /** The loaded config, or null before the first getInstance. */
    public static synchronized M2MBaseConfig peekInstance() {
        return instance;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getInstanceSignature() {
        return instanceSignature;
    }

    public void setInstanceSignature(String instanceSignature) {
        this.instanceSignature = instanceSignature;
    }

    /** A successful init replaces the mark of an earlier failed one. */
    public void refresh(Context context) {
        initFailed = false;
    }

    public void save(Context context) {
        M2MBaseServiceUtil.getSharedPreferences(context).edit()
                .putString("instance_id", instanceId)
                .putString("instance_signature", instanceSignature)
                .putBoolean("init_failed", initFailed)
                .apply();
    }

    public void markInitFailed(Context context) {
        initFailed = true;
        save(context);
    }
}
