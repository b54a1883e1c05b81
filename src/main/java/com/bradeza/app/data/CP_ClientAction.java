/*
 * Records actions the client reports, of type checkin, cs_checkin or upc, as immutable values that
 * can be written to JSON and rebuilt from it. Actions built from device data get a random UUID as
 * request id and have the event time cut to whole seconds. Actions rebuilt from JSON go through
 * fromJson, which reads request_type and picks the subclass; each subclass fills the base keys
 * through the shared JSON constructor, then reads its own keys. toJson and the JSON constructors
 * use the same key names, and compareTo orders actions by timestamp.
 */
package com.bradeza.app.data;

import android.location.Location;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client-reported actions
 */
public class CP_ClientAction implements Comparable<CP_ClientAction>
{
    public enum Type
    {
        /**
         * Constant names double as request_type strings: toJson writes type.toString() and
         * fromJson parses with valueOf, so renaming a constant changes the stored value and stops
         * older JSON from parsing.
         */
        cs_checkin, checkin, upc;
    }

    public final Type type;
    public final String requestId;
    public final long timestamp;
    public final double latitude;
    public final double longitude;
    public final float accuracy;
    public final long locationId;
    public final long result;
    public final long points;
    public final long coins;
    public final String detail;

    /**
     * Assigns every field directly; the device and JSON constructors both end up here.
     */
    protected CP_ClientAction(final Type type, final String requestId, final long timestamp,
            final double latitude, final double longitude, final float accuracy,
            final long locationId, final long result, final String detail, final long points, final long coins)
    {
        this.type = type;
        this.requestId = requestId;
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.locationId = locationId;
        this.result = result;
        this.detail = detail;
        this.points = points;
        this.coins = coins;
    }

    /** Converts to JSONObject */
    public JSONObject toJson() throws JSONException
    {
        // detail is not written, so an action rebuilt from this JSON has detail null.
        final JSONObject out = new JSONObject();
        out.put("request_type", type.toString());
        out.put("request_id", requestId.toString());
        out.put("request_timestamp", timestamp);
        out.put("lat", latitude);
        out.put("lon", longitude);
        out.put("acc", accuracy);
        out.put("loc", locationId);
        out.put("result", result);
        out.put("points", points);
        out.put("coins", coins);
        
        return out;
    }

    /** Convenience method to output JSON String */
    public String toJsonString() throws JSONException
    {
        return toJson().toString();
    }

    @Override
    public String toString()
    {
        return type.toString() + " at " + locationId + " time " + timestamp;
    }

    /**
     * Creates a subclass from a JSONObject, or throws if the JSONObject contains non-supported types of actions
     */
    public static CP_ClientAction fromJson(final JSONObject json) throws JSONException
    {
        // An unknown request_type is rethrown as JSONException rather than
        // IllegalArgumentException, so callers handle a single exception type; getString also
        // throws when the key is absent.
        final String reqType = json.getString("request_type");
        
        Type type; 
        try {
            type = Type.valueOf(reqType);
        } catch (IllegalArgumentException ex){
            throw new JSONException("Unrecognized request_type value \"" + reqType + "\"");
        }
        
        switch (type)
        {
            case checkin:
                return new Checkin(json);

            case upc:
                return new Scan(json);

            case cs_checkin:
                return new CitySearchCheckin(json);
        }

        // With a case for each of the three Type constants, every valid type returns above, so
        // this throw runs only if a constant is added without a case.
        throw new JSONException("Missing request_type");
    }

    protected CP_ClientAction(final Type type, final long eventTimeMillis,
            final Location location, final CP_Location cpLocation, 
            final long result, final String detail, final long points, final long coins)
    {
        // eventTimeMillis / 1000 truncates to whole seconds, so 1500 ms becomes 1. Accuracy is -1
        // when the fix has none, and each call gets a fresh UUID, so no two actions built this way
        // share a request id.
        this(type, UUID.randomUUID().toString(),
                eventTimeMillis / 1000, location.getLatitude(), location.getLongitude(),
                location.hasAccuracy() ? location.getAccuracy() : -1, cpLocation.id, result, detail, points, coins);
    }

    public CP_ClientAction(final JSONObject json) throws JSONException
    {
        // Every base key is required, since each get call throws when its key is absent; detail is
        // always null for actions built from JSON.
        this(Type.valueOf(json.getString("request_type")), json.getString("request_id"),
                json.getLong("request_timestamp"), json.getDouble("lat"), json.getDouble("lon"),
                (float) json.getDouble("acc"), json.getLong("loc"), json.getLong("result"), null,
                json.getLong("points"), json.getLong("coins"));
    }

    public static class Checkin extends CP_ClientAction
    {
        public Checkin(final long eventTimeMillis, final Location location, 
                              final CP_Location cpLocation, final int result, final String detail)
        {
            // Points are the location's points only when result is 0 and are 0 otherwise; coins
            // are always 0.
            super(Type.checkin, eventTimeMillis, location, cpLocation, result, detail, result == 0 ? cpLocation.points : 0, 0);
        }

        public Checkin(final JSONObject json) throws JSONException
        {
            super(json);
        }
    }

    /**
     * City Search Checkin Data
     */
    public static class CitySearchCheckin extends CP_ClientAction
    {
        public final String checkinType;
        public final String locationName;
        public final String zip;
        public final float radius;
        public final String bucket;

        public CitySearchCheckin(final long eventTimeMillis, final Location location,
                                 final CP_Location cpLocation,
                                 final float radius,
                                 final long result, final String detail)
        {
            // Same point rule as Checkin: points only when result is 0, and coins 0. The check-in
            // type and bucket are copied from the CP_Location.
            super(Type.cs_checkin, eventTimeMillis, location, cpLocation, result, detail, result == 0 ? cpLocation.points : 0, 0);
            this.checkinType = cpLocation.citySearchType;
            this.radius = radius;
            this.bucket = cpLocation.bucket;
            
            // SpotZot places are sent with the placeholder zip 00000.
            CP_CitySearchLocation csl = cpLocation.citySearchLocation;
            String zip;
            if (CP_Location.Provider.SpotZot.matchesCode(cpLocation.provider))
            {
                locationName = cpLocation.name;
                zip = "00000";
            }
            else 
            {
                // For other providers the name comes from the attached City Search location, and
                // zip prefers cpLocation.zip, falling back to the parsed postal code only when it
                // is null.
                locationName = csl.getName();
                zip = cpLocation.zip;
                if (zip == null) zip = csl.getPostalCode();
            }
            this.zip = zip;
        }

        @Override
        public JSONObject toJson() throws JSONException
        {
            JSONObject out = super.toJson();
            out.put("zip", zip);
            out.put("cstype", checkinType);
            out.put("locName", locationName);
            out.put("radius", radius);
            // bucket is written only when present, which pairs with optString and its null default
            // in the JSON constructor, so an absent bucket comes back as null.
            if (bucket != null)
            {
                out.put("bucket", bucket);
            }
            return out;
        }

        public CitySearchCheckin(final JSONObject json) throws JSONException
        {
            super(json);

            this.checkinType = json.getString("cstype");
            this.locationName = json.getString("locName");
            this.zip = json.getString("zip");
            this.radius = (float) json.getDouble("radius");
            this.bucket = json.optString("bucket", null);
        }
    }

    /**
     * Only a JSON constructor exists, so a Scan is produced by fromJson or by direct construction
     * from JSON.
     */
    public static class Scan extends CP_ClientAction
    {
        public final long locationPoint;
        public final long scanPoint;
        public final long productId;
        public final String upc;
        public final String scanCode;

        public Scan(final JSONObject json) throws JSONException
        {
            super(json);

            this.locationPoint = json.getLong("loc_pt");
            this.scanPoint = json.getLong("scan_pt");
            this.productId = json.getLong("prodid");
            this.upc = json.getString("upc");
            // scan is optional: it is null when the key is absent and is written back only when
            // non-null.
            this.scanCode = json.optString("scan", null);
        }

        @Override
        public JSONObject toJson() throws JSONException
        {
            JSONObject out = super.toJson();
            out.put("loc_pt", locationPoint);
            out.put("scan_pt", scanPoint);
            out.put("prodid", productId);
            out.put("upc", upc);
            if (scanCode != null)
            {
                out.put("scan", scanCode);
            }
            return out;
        }
    }

    @Override
    public int compareTo(CP_ClientAction compareTo)
    {
        // Compares timestamps in seconds in ascending order, so two actions in the same second
        // compare as equal.
        Long thisTime = new Long(timestamp);
        Long thatTime = new Long(compareTo.timestamp);
        return thisTime.compareTo(thatTime);
    }
}
