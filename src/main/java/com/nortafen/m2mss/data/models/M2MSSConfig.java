/*
 * Scan settings with constant defaults. loadConfig takes the "config" object of an init response
 * and loads it into the shared M2MScanState config; with no such object the current values stay.
 */
package com.nortafen.m2mss.data.models;

import com.nortafen.m2mss.data.M2MScanState;
import com.nortafen.m2mss.data.SSConstants;

import org.json.JSONObject;

public class M2MSSConfig {

    private Double scanRadius = SSConstants.SCAN_RADIUS;
    private Double locRefreshDistance = SSConstants.LOC_REFRESH_DISTANCE;

    public static void loadConfig(JSONObject initJson) {
        JSONObject configJson = initJson.optJSONObject("config");
        if (configJson != null) {
            M2MScanState.getInstance().getConfig().loadFromJson(configJson);
        }
    }

    /**
     * A key missing from json resets its field to the SSConstants default rather than keeping the
     * earlier value.
     */
    public synchronized void loadFromJson(JSONObject json) {
        scanRadius = json.optDouble("scan_radius", SSConstants.SCAN_RADIUS);
        locRefreshDistance = json.optDouble("loc_refresh_distance", SSConstants.LOC_REFRESH_DISTANCE);
    }

    public Double getScanRadius() {
        return scanRadius;
    }

}
