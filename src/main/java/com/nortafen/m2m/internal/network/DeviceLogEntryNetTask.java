/*
 * Sends one device log entry of a given type. The flags bits decide which key carries the data and
 * whether the entry is marked file-log only.
 */
package com.nortafen.m2m.internal.network;

import com.nortafen.m2m.internal.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLogEntryNetTask extends PostNetworkTask {
    private static final String logTag = "adsdk." + DeviceLogEntryNetTask.class.getSimpleName();

    public String type;
    public String data;
    public int flags;

    @Override
    public String getHost() {
        return "m2m-api.vendor.example";
    }

    @Override
    public String getPath() {
        return "/device-log/entry";
    }

    @Override
    public JSONObject fillParams(final JSONObject params) throws JSONException {
        params.put("type", type);
        // bit 0: send as big data, bit 2: file log only
        String key = (flags & 1) != 0 ? "big_data" : "data";
        params.put(key, data);
        if ((flags & 4) != 0) {
            params.put("file_log_only", String.valueOf(1));
        }

        if (isDebugLogging())
            Log.e(logTag, "DeviceLogEntryNetTask Parms - " + params);

        return null;
    }


    /**
     * Always false in this class, so the parameter dump in fillParams runs only in a subclass that
     * overrides this to return true.
     */
    protected boolean isDebugLogging() {
        return false;
    }
}
