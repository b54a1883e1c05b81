/*
 * Requests nearby store locations for a user location and turns the reply into StoreLocation
 * objects. fillParams sends the user location, any locations FailedLocLogger has recorded as
 * failed, and the location request id. parseResponse then appends one StoreLocation for each entry
 * that has a location_id to the public storeLocations list. Entries without a radius fall back to
 * the geofence config's topOppRange.
 */
package com.nortafen.m2m.internal.network;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.GeofenceConfig;
import com.nortafen.m2m.internal.data.StoreLocation;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.util.FailedLocLogger;
import com.nortafen.m2m.internal.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationsNetTask extends PostNetworkTask {
    private static final String logTag = "adsdk." + GetLocationsNetTask.class.getSimpleName();

    UserLocation location;
    /**
     * Raw list that only parseResponse fills. Nothing in this class clears it, so a second parse
     * appends after the first one's entries.
     */
    public List storeLocations = new ArrayList();

    public GetLocationsNetTask(UserLocation userLocation) {
        location = userLocation;
    }

    @Override
    public String getHost() {
        return "m2m-api.vendor.example";
    }

    @Override
    public String getPath() {
        return "/location/loc";
    }

    @Override
    public JSONObject fillParams(final JSONObject params) throws JSONException {
        Json.putUserLocation(params, this.location);
        Json.putFailedLocations(params, FailedLocLogger.getInstance(State.getInstance().getContext()).getFailedLocations());
        params.put("location_request_id", RequestID.getLocationRequestId());
        return params;
    }

    @Override
    public void parseResponse(final JSONObject obj) throws JSONException {
        // The minimum radius comes from GeofenceConfig on each parse. The cast below truncates it
        // to whole meters, so 150.9 becomes 150.
        double minRadius = GeofenceConfig.create(State.getInstance().getContext()).topOppRange;
        // Min radius using meter units
        int minRadiusM = (int) minRadius;
        JSONArray locationsJson;

        // A reply without a locations key leaves storeLocations unchanged. Entries without
        // location_id are skipped.
        if (obj.has("locations")) {
            locationsJson = obj.getJSONArray("locations");
            for (int i = 0; i < locationsJson.length(); i++) {
                JSONObject entry = locationsJson.getJSONObject(i);
                if (entry.has("location_id")) {
                    // Missing fields default to id 0, an empty chain name and coordinates 0,0.
                    StoreLocation storeLoc = new StoreLocation()
                            .setLocationId(entry.optLong("location_id", 0))
                            .setChainName(entry.optString("chain_name", ""))
                            .setLatitude(entry.optDouble("lat", 0))
                            .setLongitude(entry.optDouble("lon", 0));
                    // The optInt default never reaches toMeters, because the ternary below uses
                    // minRadiusM directly when radius is absent. Example: no radius with
                    // topOppRange 200.0 gives a radius of 200. A present radius is truncated to an
                    // int before conversion.
                    double radius = entry.optInt("radius", minRadiusM);
                    storeLoc.setRadius(entry.has("radius") ? (int) LocationUtil.toMeters(radius) : minRadiusM);
                    storeLocations.add(storeLoc);
                }
            }
        }
    }
}
