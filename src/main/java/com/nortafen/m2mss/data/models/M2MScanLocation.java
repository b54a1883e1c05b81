/*
 * Scan location model built from a JSON object by fromJson. Only id is required; coordinates
 * default to 0 and the string fields to null.
 */
package com.nortafen.m2mss.data.models;

import com.nortafen.m2m.internal.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class M2MScanLocation {

    private static final String TAG = "inmarket." + M2MScanLocation.class.getSimpleName();

    private String id;

    private String address;
    private String logo;
    private String name;
    private String phone;
    private String sicCode;
    private String url;
    private String zip;
    private Double lat;
    private Double lon;

    /**
     * Without an id key this logs a warning and returns null. Only getString on id can throw here,
     * since the other reads use opt methods, so a JSONException also yields null.
     */
    public static M2MScanLocation fromJson(JSONObject json) {
        M2MScanLocation lastDecision = null;

        if (json.has("id")) {
            try {
                String locationId = json.getString("id");
                lastDecision = new M2MScanLocation(locationId);
                // A missing or non-numeric lat or lon reads as 0, so such a location reports the
                // point 0,0.
                lastDecision.lat = json.optDouble("lat", 0);
                lastDecision.lon = json.optDouble("lon", 0);
                lastDecision.address = json.optString("address", null);
                lastDecision.name = json.optString("name", null);
                lastDecision.logo = json.optString("logo", null);
                lastDecision.phone = json.optString("phone", null);
                lastDecision.sicCode = json.optString("sic_code", null);
                lastDecision.zip = json.optString("zip", null);
                lastDecision.url = json.optString("url", null);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Log.general.warn("inmarket.M2M", "No key for LocationId");
        }
        return lastDecision;
    }

    /**
     * Fields other than id stay null when an object is built through this constructor directly.
     */
    public M2MScanLocation(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

}
