/*
 * Logs a named event against an impression and an ad type. fillParams writes the three caller-set
 * fields into params and can also dump them to the error log when a subclass turns on debug
 * logging.
 */
package com.nortafen.m2m.internal.network;

import com.nortafen.m2m.internal.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLogEventNetTask extends PostNetworkTask {
    private static final String logTag = "adsdk." + DeviceLogEventNetTask.class.getSimpleName();

    public String impressionId;
    public String eventName;
    public String adType;

    @Override
    public String getHost() {
        return "m2m-api.vendor.example";
    }

    @Override
    public String getPath() {
        return "/device-log/event";
    }

    @Override
    public JSONObject fillParams(final JSONObject params) throws JSONException {
        params.put("ad_type", adType);
        params.put("event_name", eventName);
        params.put("impression_id", impressionId);

        if (isDebugLogging())
            Log.e(logTag, "DeviceLogEventNetTask Parms - " + params);

        return null;
    }

    /**
     * Always false here. Override it to return true so that fillParams prints the filled params at
     * error level under this class's adsdk tag.
     */
    protected boolean isDebugLogging() {
        return false;
    }
}
