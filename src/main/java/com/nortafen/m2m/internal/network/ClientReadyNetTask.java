/*
 * Reports that the client is ready for an impression by sending the caller-set user location and
 * impression id. Unlike the sibling tasks, it sets no task type and no ad-request flag.
 */
package com.nortafen.m2m.internal.network;

import com.nortafen.m2m.internal.data.UserLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientReadyNetTask extends PostNetworkTask {
    public UserLocation userLocation;
    public String impressionId;

    @Override
    public String getHost() {
        return "m2m-api.vendor.example";
    }

    @Override
    public String getPath() {
        return "/advertiser/client-ready";
    }

    @Override
    public JSONObject fillParams(JSONObject params) throws JSONException {
        Json.putUserLocation(params, userLocation);
        // The impression id goes under m2m_impr_id, not impression_id.
        params.put("m2m_impr_id", impressionId);
        return params;
    }
}
