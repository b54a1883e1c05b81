/*
 * Asks whether check-in is available at the given device location. It sends the location, zeroed
 * publisher flags and the current location request id.
 */
package com.nortafen.m2m.internal.network;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCheckInLocationNetTask extends PostNetworkTask {
    public Location location;

    @Override
    public String getHost() {
        return "m2m-api.vendor.example";
    }

    @Override
    public String getPath() {
        return "/location/check-in-available";
    }

    @Override
    public JSONObject fillParams(final JSONObject params) throws JSONException {
        params.put("pub_push", 0);
        params.put("pub_link", 0);
        Json.putLocation(params, location);
        // Read from RequestID each time fillParams runs, the same way the other location tasks
        // read it.
        params.put("location_request_id", RequestID.getLocationRequestId());
        return params;
    }
}
