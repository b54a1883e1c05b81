/*
 * Holds the user's home location read from the home_location object of a response, with a default
 * for each field that is missing.
 */
package com.bradeza.app.data;

import com.bradeza.app.Logging;

import org.json.JSONException;
import org.json.JSONObject;

public class CP_HomeLocation
{
    public String address;
    public int locationId;
    public double latitude;
    public double longitude;
    public boolean canChange;
    public int daysToGo;
    
    /**
     * Returns null when home_location is missing or not an object, because that JSONException is
     * caught and logged here instead of reaching the caller. Absent inner keys fall back to an
     * empty address, 0 for the id and coordinates, false for can_change and 90 for days_to_go.
     */
    public static CP_HomeLocation fromJson(final JSONObject obj) throws JSONException {
        CP_HomeLocation result = null;
        
        try {
            JSONObject json = obj.getJSONObject("home_location");
            
            result = new CP_HomeLocation();
            result.address = json.optString("home_address", "");
            result.locationId = json.optInt("loc_id", 0);
            result.latitude = json.optDouble("lat", 0.0);
            result.longitude = json.optDouble("lon", 0.0);
            // can_change arrives as a number, and any nonzero value, such as 1, means true.
            result.canChange = json.optInt("can_change", 0) != 0;
            result.daysToGo = json.optInt("days_to_go", 90);
        }
        catch (final JSONException e)
        {
            Logging.reportErrorThrowable(e, "CP_HomeLocation.parse()");
        }
        return result;
    }
    
    @Override
    public String toString() {
        return "CP_HomeLocation{ location_id=" + locationId
                + ", latitude=" + latitude
                + ", longitude=" + longitude
                + ", address=" + address
                + ", can_change=" + canChange
                + ", days_to_go=" + daysToGo + "}";
    }

}
