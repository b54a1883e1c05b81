/*
 * Uploads a batch of user location fixes. fillParams turns each element of locations into a JSON
 * object through Json.putUserLocation and sends them as one array with the location request id.
 * logId is only stored for the caller and is not sent.
 */
package com.nortafen.m2m.internal.network;

import com.nortafen.m2m.internal.data.UserLocation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationLogNetTask extends PostNetworkTask {
    public ArrayList locations;
    private String logId;

    @Override
    public String getHost() {
        return "m2m-api.vendor.example";
    }

    @Override
    public String getPath() {
        return "/location/log";
    }

    @Override
    public JSONObject fillParams(final JSONObject params) throws JSONException {
        JSONArray arr = new JSONArray();
        // locations must be set before fillParams runs, since a null list throws
        // NullPointerException. Every element must be a UserLocation. An empty list sends an empty
        // array.
        for(Object loc: locations) {

            JSONObject jo = new JSONObject();
            Json.putUserLocation(jo, (UserLocation) loc);
            arr.put(jo);
        }
        params.put("locations", arr);
        params.put("location_request_id", RequestID.getLocationRequestId());
        return params;
    }


    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }
}
