/*
 * Helpers that build request payloads. putLocation and putUserLocation write one fix's fields into
 * a JSONObject, and putFailedLocations nests a list of fixes as an array. toQueryString flattens a
 * nested JSONObject into key=value pairs joined by "&". The flattening works by flattenInto and
 * addEntry calling each other, with joinKey building bracketed keys such as a[b][0].
 */
package com.nortafen.m2m.internal.network;

import android.location.Location;
import android.text.TextUtils;

import androidx.core.location.LocationCompat;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.UserLocation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json {

    /**
     * Appends to and returns the same list it is given. A key whose value cannot be read or
     * flattened is skipped without notice. Pair order follows the JSONObject's key iteration.
     */
    private static List flattenInto(JSONObject node, String currentParentKey, List data) {
        Object current;
        for (Iterator it = node.keys(); it.hasNext(); data.toString()) {
            String key = (String) it.next();
            try {
                current = node.get(key);
                addEntry(key, current, currentParentKey, data);
            } catch (Exception jsonEx) {
                // Skip
            }
        }
        return data;
    }

    /**
     * Example: {"a":{"b":1},"c":[],"d":["x","y"]} yields a[b]=1, c[]=, d[0]=x and d[1]=y. Nested
     * arrays recurse with the index as the key.
     */
    private static void addEntry(String localParentKey, Object current, String currentParentKey, List data) throws JSONException {
        String nextKey = joinKey(currentParentKey, localParentKey);
        if (current instanceof JSONObject) {
            flattenInto((JSONObject) current, nextKey, data);
        } else if (current instanceof JSONArray) {
            JSONArray arr = (JSONArray) current;
            if (arr.length() == 0) {
                data.add(nextKey + "[]=");
            } else {
                for (int i = 0; i < arr.length(); i++) {
                    addEntry(Integer.toString(i), arr.get(i), nextKey, data);
                }
            }
        } else {
            // Base
            data.add (nextKey + "=" + current);
        }
    }

    private static String joinKey(String parentKey, String currentKey) {
        // The empty root key passed by toQueryString leaves top-level keys bare.
        return TextUtils.isEmpty(parentKey) ? currentKey : parentKey + "[" + currentKey + "]";
    }

    /**
     * A null location returns json unchanged.
     */
    public static JSONObject putLocation(JSONObject json, Location location) throws JSONException {
        if (location == null) {
            return json;
        }

        json.put("lat", location.getLatitude());
        json.put("lon", location.getLongitude());
        // Times are sent in whole seconds: a fix taken 12,500 ms ago gives location_age 12.
        json.put("location_timestamp", location.getTime() / 1000);
        json.put("location_age", (System.currentTimeMillis() - location.getTime()) / 1000);
        json.put("acc", location.getAccuracy());
        json.put("altitude", location.getAltitude());
        json.put("bearing", location.getBearing());
        json.put("speed", location.getSpeed());
        json.put("isMock", LocationCompat.isMock(location));
        return json;
    }

    public static String toQueryString(final JSONObject params) {
        return TextUtils.join("&", flattenInto(params, "", new ArrayList()));
    }

    /**
     * Writes the same keys as putLocation, but from a UserLocation, plus battery_level as a
     * string. Once location is non-null, getTimestamp must not return null.
     */
    public static JSONObject putUserLocation(JSONObject json, final UserLocation location) throws JSONException {
        if (location == null) {
            return json;
        }

        json.put("lat", location.getLatitude());
        json.put("lon", location.getLongitude());
        json.put("location_timestamp", location.getTimestamp().getTime() / 1000);
        json.put("location_age", (System.currentTimeMillis() - location.getTimestamp().getTime()) / 1000);
        json.put("acc", location.getAccuracy());
        json.put("altitude", location.getAltitude());
        json.put("bearing", location.getBearing());
        json.put("speed", location.getSpeed());
        json.put("isMock", location.isMock());
        json.put("battery_level", String.valueOf(PublisherInitNetTask.getBatteryLevel(State.getInstance().getContext())));

        return json;
    }

    /**
     * A null or empty list leaves json without failedLocationLocs. Every element must be a
     * UserLocation, or the cast in the loop throws ClassCastException.
     */
    public static JSONObject putFailedLocations(JSONObject json, final ArrayList failedLocs) throws JSONException {
        if (failedLocs == null || failedLocs.size() < 1)
            return json;

        JSONArray locationsArray = new JSONArray();
        JSONObject current;
        for (UserLocation loc: (ArrayList<UserLocation>) failedLocs) {
            // Each element gets its own object, so every failed fix carries a battery_level read
            // at the moment it is serialized.
            current = putUserLocation(new JSONObject(), loc);
            locationsArray.put(current);
        }

        json.put("failedLocationLocs", locationsArray);
        return json;
    }
}
