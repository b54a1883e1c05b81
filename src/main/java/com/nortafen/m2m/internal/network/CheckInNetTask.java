/*
 * Sends a check-in ad request. The caller sets a device location and a place id, the constructor
 * marks the task as a check-in ad request, and fillParams adds both to the body.
 */
package com.nortafen.m2m.internal.network;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInNetTask extends PostNetworkTask {
    public Location location;
    public String placeId;

    public CheckInNetTask() {
        adRequest = true;
        taskType = TaskType.CHECKIN_AD;
    }

    @Override
    public String getHost() {
        return "m2m-api.vendor.example";
    }

    @Override
    public String getPath() {
        return "/advertiser/checkin";
    }

    @Override
    public JSONObject fillParams(final JSONObject params) throws JSONException {
        // A null location adds no coordinate keys. pub_push and pub_link are always sent as the
        // number 0.
        Json.putLocation(params, location);
        params.put("place_id", placeId);
        params.put("pub_push", 0);
        params.put("pub_link", 0);
        return params;
    }
}
