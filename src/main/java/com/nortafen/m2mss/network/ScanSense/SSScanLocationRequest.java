/*
 * Builds the GET to /location that asks for scan locations, sending the user's location and the
 * current location request id.
 */
package com.nortafen.m2mss.network.ScanSense;

import android.location.Location;

import com.nortafen.m2m.internal.network.Json;
import com.nortafen.m2m.internal.network.RequestID;

import org.json.JSONException;
import org.json.JSONObject;

public class SSScanLocationRequest extends SSGetRequest {
    private static final String LOG_TAG = "sdk." + SSScanLocationRequest.class.getSimpleName();
    /**
     * Set by M2MScanRequestManager from the location callback before the request runs, and read by
     * addPostParams.
     */
    public Location location = null;

    @Override
    public JSONObject addPostParams(JSONObject jsonPost) throws JSONException {
        Json.putLocation(jsonPost, this.location);
        jsonPost.put("location_request_id", RequestID.getLocationRequestId());
        return jsonPost;
    }

    @Override
    public String getPath() {
        return "/location";
    }
}
