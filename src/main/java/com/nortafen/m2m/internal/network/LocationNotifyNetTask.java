/*
 * Tells the server about a user at a given location id, sending the user location, that id and the
 * location request id. LocationNotifyExitNetTask reuses this payload with a different path.
 */
package com.nortafen.m2m.internal.network;

import com.nortafen.m2m.internal.data.UserLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationNotifyNetTask extends PostNetworkTask {

    public String locationId;
    public boolean geofenceLocLatLong;
    public UserLocation userLocation;

    @Override
    public String getHost() {
        return "m2m-api.vendor.example";
    }

    @Override
    public String getPath() {
        return "/location/notify";
    }

    @Override
    public JSONObject fillParams(final JSONObject params) throws JSONException {
        Json.putUserLocation(params, this.userLocation);
        params.put("location_id", locationId);
        params.put("location_request_id", RequestID.getLocationRequestId());
        // The key is added only when the flag is true. False omits it rather than sending false.
        if (geofenceLocLatLong) {
            params.put("isGeofenceLocLatLong", true);
        }
        return params;
    }
}
