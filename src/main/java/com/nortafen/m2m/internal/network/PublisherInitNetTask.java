/*
 * Sends the init request and applies its answer. fillParams adds device, permission and opt-in
 * fields to the common body built by PostNetworkTask. parseResponse writes the returned instance
 * id, signature and settings into M2MSvcConfig and persists them. run then follows the request
 * with postInit or onInitFailed. pushOptedIn and geofencingOptedIn are read while the body is
 * built, so callers set them before run.
 */
package com.nortafen.m2m.internal.network;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.nortafen.UserLanguage;
import com.nortafen.UserProperties;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2MSvcConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The init call: registers this install for the app uuid and stores the instance id, signature
 * and the server's settings. Success leads to postInit, a failure to onInitFailed.
 */
public class PublisherInitNetTask extends PostNetworkTask {
    /**
     * Holds the application context, so the task keeps no reference to an activity.
     */
    private final Context context;
    /**
     * Sent as push_opted_in, "1" or "0", and false unless the caller sets it.
     */
    public boolean pushOptedIn;
    public boolean geofencingOptedIn;

    public PublisherInitNetTask(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A percentage, or -1 when the battery state is unknown.
     */
    public static float getBatteryLevel(Context context) {
        // A null receiver for the sticky battery broadcast returns its last intent without
        // subscribing; the result is null when no such broadcast exists.
        Intent intent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent == null ? -1 : intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent == null ? -1 : intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Example: level 45 with scale 50 gives 90.0, while a missing level or a scale of 0 or
        // less gives -1.
        return level != -1 && scale > 0 ? level * 100f / scale : -1f;
    }

    @Override
    public String getHost() {
        return "m2m-api.vendor.example";
    }

    @Override
    public String getPath() {
        return "/publisher/init";
    }

    @Override
    public JSONObject fillParams(JSONObject params) throws JSONException {
        State state = State.getInstance();
        params.put("android_adid", state.getState("ANDROID_ADID"));
        params.put("android_id", state.getState("ANDROID_ID"));
        params.put("limit_ad_tracking", state.isLimitAdTracking() ? "1" : "0");
        params.put("init_reason", state.getInitReason());
        params.put("push_opted_in", pushOptedIn ? "1" : "0");
        params.put("geofencing_opted_in", geofencingOptedIn ? "1" : "0");
        // The two permission flags are sent as "true" or "false", unlike the "1"/"0" flags above.
        params.put("location_permission", String.valueOf(M2MBeaconMonitor.hasLocationPermission(context)));
        params.put("background_location_permission", String.valueOf(M2MBeaconMonitor.hasBackgroundLocationPermission(context)));
        params.put("platform", "android");
        params.put("device_model", Build.MODEL);
        params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        // Sent as text, so an unknown battery state arrives as "-1.0".
        params.put("battery_level", String.valueOf(getBatteryLevel(context)));
        params.put("app_pkg", context.getPackageName());
        params.put("language", UserLanguage.INSTANCE.getLanguage());
        params.put("user_properties", UserProperties.INSTANCE.toJson());
        return params;
    }

    /**
     * data: {"instance": {"id", "signature"}, "config": {...}}; config keys that are absent keep
     * their current values.
     */
    @Override
    public void parseResponse(JSONObject data) throws JSONException {
        // getOrLoadInstance is used here, unlike PostNetworkTask, which reads getInstance and
        // allows it to be null.
        M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(context);
        JSONObject instance = data.optJSONObject("instance");
        if (instance != null) {
            config.setInstanceId(instance.optString("id"));
            config.setInstanceIdSignature(instance.optString("signature"));
        }
        JSONObject settings = data.optJSONObject("config");
        if (settings != null) {
            // Each setting falls back to its current value, so a partial config changes only the
            // keys it names. For example, a config holding just "stopped" leaves init_interval as
            // it was.
            config.setInitInterval(settings.optInt("init_interval", config.getInitInterval()));
            config.setStopped(settings.optBoolean("stopped", config.getStopped()));
            config.setEnableDebugLog(settings.optBoolean("enable_debug_log", config.getEnableDebugLog()));
            config.setRefreshLocationTimeout(settings.optInt("refresh_location_timeout", config.getRefreshLocationTimeout()));
            config.setLocationLogInterval(settings.optInt("location_log_interval", config.getLocationLogInterval()));
            // Checking has keeps the stored ab_tests string when the key is absent.
            if (settings.has("ab_tests")) {
                config.setAbTestsConfigJsonString(settings.optString("ab_tests"));
            }
            JSONArray logTypes = settings.optJSONArray("device_log_types");
            // A present array replaces the whole list, even when it is empty, while an absent one
            // keeps the old list.
            if (logTypes != null) {
                List<String> types = new ArrayList<>();
                for (int i = 0; i < logTypes.length(); i++) {
                    types.add(logTypes.optString(i));
                }
                config.setDeviceLogTypes(types);
            }
        }
        config.persist(context);
        State.markInitDone(context);
    }

    /**
     * Init ends in postInit when the server accepted it, otherwise in onInitFailed.
     */
    @Override
    public void run() {
        super.run();
        // successful and status are read after super.run has carried out the request. Init counts
        // as accepted only when successful is true and the status code is not negative.
        if (successful && status.code >= 0) {
            M2MServiceUtil.postInit(context);
        } else {
            M2MServiceUtil.onInitFailed(context);
        }
    }
}
