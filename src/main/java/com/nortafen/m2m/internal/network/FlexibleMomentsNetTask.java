/*
 * Requests an ad for a flexible-moment placement. The constructor flags the task as a
 * flexible-moments ad request, and fillParams sends the device location, the placement id, and
 * pub_push and pub_link set to zero.
 */
package com.nortafen.m2m.internal.network;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class FlexibleMomentsNetTask extends PostNetworkTask {
    public Location location;
    public String placementId;

    public FlexibleMomentsNetTask() {
        adRequest = true;
        taskType = TaskType.FLEXIBLE_MOMENTS_AD;
    }

    @Override
    public String getHost() {
        return "m2m-api.vendor.example";
    }

    @Override
    public String getPath() {
        return "/flexible-moment/ad";
    }

    @Override
    public JSONObject fillParams(final JSONObject params) throws JSONException {
        // With a null location, the request carries no lat, lon or other location keys.
        Json.putLocation(params, location);
        params.put("placement_id", placementId);
        params.put("pub_push", 0);
        params.put("pub_link", 0);
        return params;
    }
}
