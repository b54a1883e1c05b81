/*
 * Builds the GET to /location/{locationId}/product, sending the caller's location, the current
 * location request id and the same location id again as a parameter.
 */
package com.nortafen.m2mss.network.ScanSense;

import android.location.Location;

import com.nortafen.m2m.internal.network.Json;
import com.nortafen.m2m.internal.network.RequestID;

import org.json.JSONException;
import org.json.JSONObject;

public class SSProductRequest extends SSGetRequest {
    private String locationId;
    /**
     * Set by M2MScanRequestManager after the location fix, and read when the request is built.
     */
    public Location location = null;

    public SSProductRequest(String locationId) {
        this.locationId = locationId;
    }

    @Override
    public JSONObject addPostParams(JSONObject jsonPost) throws JSONException {
        Json.putLocation(jsonPost, this.location);
        jsonPost.put("location_request_id", RequestID.getLocationRequestId());
        jsonPost.put("location_id", this.locationId);
        return jsonPost;
    }

    @Override
    public String getPath() {
        // Example: locationId "42" gives the path /location/42/product.
        return "/location/" + this.locationId + "/product";
    }
}
