package com.bradeza.util;

import android.net.wifi.ScanResult;

import com.bradeza.app.Logging;
import com.nortafen.m2m.internal.data.IBeacon;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that convert between org.json values and Java collections; the class cannot be
 * instantiated.
 */
public final class JSONUtil
{
    private JSONUtil() { }

    /**
     * Gets a string from a JSON object, converting it to a long represented by that string.
     * Handles fractional representations by truncating the fraction.
     * @param json The JSON object containing the string.
     * @param key The key for the string in the JSON object.
     * @param label If non-null, attempt to report any problems retrieving the specified value
     *        to the log with this label, prepended.  If null, don't bother reporting problems.
     *        If any, return null.
     * @return The number; null if none or errors.
     */
    public static Long getLong(JSONObject json, String key, String label)
    {
        // A missing key returns null without logging. A key that holds JSON null also returns
        // null, through the "null" check below.
        if (! json.has(key))
        {
            return null;
        }
        String numText;
        try
        {
            final String decimalText = json.getString(key);
            // Cutting at the first '.' truncates toward zero: "12.9" gives 12 and "-3.7" gives -3.
            // ".5" leaves an empty string, which fails to parse and yields null.
            final int    decimal     = decimalText.indexOf('.');
            if (decimal >= 0)
            {
                numText = decimalText.substring(0, decimal);
            }
            else
            {
                numText = decimalText;
            }
            // getString turns a JSON null into the text "null", so this check is how an explicit
            // null becomes a null result.
            if ((numText == null) || numText.equals("null"))
            {
                return null;
            }
            try
            {
                // Values outside the long range, exponent forms such as "1e3", and stray
                // characters all throw here and yield null.
                return Long.valueOf(Long.parseLong(numText));
            }
            catch (NumberFormatException e)
            {
                if (label != null)
                {
                    Logging.reportWarning(label + ": bad " + key + " \"" + numText + "\".");
                }
                return null;
            }
        }
        catch (JSONException e)
        {
            Logging.reportWarningThrowable(e,
                                           JSONUtil.class.getName() + ": " + label + ": " +
                                               "key=\"" + key + "\"");
            return null;
        }
    }

    /**
     * Logs the entire file text at info level before parsing. Parse errors propagate as
     * JSONException.
     */
    public static JSONObject readJSONObject(File jsonFile)
        throws IOException, JSONException
    {
        final String jsonFileContents = StringUtil.readFile(jsonFile);
        Logging.logInfo("File %s contents:\n%s", jsonFile.getAbsolutePath(), jsonFileContents);
        return (new JSONObject(jsonFileContents));
    }

    /**
     * Converts a JSON object to a map of strings; nested arrays and objects are
     * converted to lists and maps before being turned into strings.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> toStringMap(JSONObject jsonObject)
        throws JSONException
    {
        // HashMap does not keep the key order of the source object.
        final Map<String, String> jsonMap = new HashMap<>();
        final Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext())
        {
            final String key = keys.next();
            // JSONObject.NULL is neither a JSONArray nor a JSONObject, so it is stored as the
            // string "null".
            Object value = jsonObject.get(key);
            if (value instanceof JSONArray)
            {
                value = toList((JSONArray) value);
            }
            else if (value instanceof JSONObject)
            {
                value = toMap((JSONObject) value);
            }
            // Nested values become Java List and Map strings such as "[1, 2]" or "{a=1}", not JSON
            // text.
            jsonMap.put(key, value.toString());
        }
        return jsonMap;
    }

    /**
     * Converts an array of wifi scan result to JSON Array
     */
    public static JSONArray wifiScanResultsToJSON(List<ScanResult> wifiScanResults)
    {
        // Results whose conversion returns null are skipped, so the array can be shorter than the
        // input list. An empty list gives an empty array.
        JSONArray jsonArray = new JSONArray();

        // Add bssid
        for( ScanResult result : wifiScanResults )
        {
            Logging.logDebugEvent( "wifi Info %s", result.toString() );

            // Generate json blob for wifi details
            JSONObject jsonWifiDetails = scanResultToJSON(result);

            // Add to array
            if (jsonWifiDetails != null)
            {
                jsonArray.put(jsonWifiDetails);
            }
        }

        return jsonArray;
    }

    public static JSONArray readJSONArray(File jsonFile)
        throws IOException, JSONException
    {
        final String jsonFileContents = StringUtil.readFile(jsonFile);
        Logging.logInfo("File %s contents:\n%s", jsonFile.getAbsolutePath(), jsonFileContents);
        return (new JSONArray(jsonFileContents));
    }

    /**
     * Converts a JSON object to a map, recursively converting nested arrays and objects.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> toMap(JSONObject jsonObject)
        throws JSONException
    {
        // JSON nulls stay as JSONObject.NULL values rather than Java null.
        final Map<String, Object> jsonMap = new HashMap<>();
        final Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext())
        {
            final String key = keys.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONArray)
            {
                value = toList((JSONArray) value);
            }
            else if (value instanceof JSONObject)
            {
                value = toMap((JSONObject)value);
            }
            jsonMap.put(key, value);
        }
        return jsonMap;
    }

    /**
     * readStream closes the stream, even when reading fails.
     */
    public static JSONObject parseJSONObject(InputStream jsonStream)
        throws IOException, JSONException
    {
        final String jsonString = StringUtil.readStream(jsonStream);
        return (new JSONObject(jsonString));
    }

    public static List<String> toStringList(JSONArray jsonArray)
        throws JSONException
    {
        final int len = jsonArray.length();
        final List<String> strings = new ArrayList<>(len);
        for (int i = 0; i < len; i++)
        {
            // getString converts non-string elements to their text form.
            strings.add(jsonArray.getString(i));
        }
        return strings;
    }

    /**
     * Converts ibeacon data to JSON format
     */
    public static JSONArray beaconsToJSON(List<IBeacon> beaconData)
    {
        // Beacons whose conversion returns null are left out, so the array can be shorter than the
        // list.
        JSONArray jsonArray = new JSONArray();

        for( IBeacon beacon : beaconData )
        {
            Logging.logDebugEvent( "Beacon Info %s", beacon.toString() );

            // Generate json blob for beacon details
            JSONObject jsonBeaconDetails = beaconToJSON(beacon);

            // Add to array
            if (jsonBeaconDetails != null)
            {
                jsonArray.put(jsonBeaconDetails);
            }
        }

        return jsonArray;
    }

    /**
     * Converts a JSON array to a list, recursively converting nested arrays and objects.
     */
    public static List<Object> toList(JSONArray jsonArray)
        throws JSONException
    {
        final List<Object> objectList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            Object obj = jsonArray.get(i);
            if (obj instanceof JSONArray)
            {
                obj = toList((JSONArray) obj);
            }
            else if (obj instanceof JSONObject)
            {
                obj = toMap((JSONObject) obj);
            }
            objectList.add(obj);
        }
        return objectList;
    }

    /**
     * Generates a json object holding the ibeacon details
     */
    private static JSONObject beaconToJSON(IBeacon beacon)
    {
        JSONObject jsonObject = new JSONObject();

        if( beacon != null )
        {
            try {
                // All numeric values are stored as strings.
                jsonObject.put( "uuid", beacon.getProximityUuid() );
                jsonObject.put("major", String.valueOf(beacon.getMajor()));
                jsonObject.put("minor", String.valueOf(beacon.getMinor()));
                jsonObject.put("mac", beacon.getBluetoothAddress());
                jsonObject.put("txPower", String.valueOf(beacon.getTxPower()));
                jsonObject.put("rssi", String.valueOf(beacon.getRssi()));
            } catch (JSONException e) {
                e.printStackTrace();
                // A null return makes beaconsToJSON skip this beacon.
                return null;
            }
        }

        return jsonObject;
    }

    /**
     * Generates a json object holding the scan results from the wifi access point scan
     */
    private static JSONObject scanResultToJSON(ScanResult scanResult)
    {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put( "network_name", scanResult.SSID );
            jsonObject.put( "access_point_mac", scanResult.BSSID );
            jsonObject.put( "capabilities", scanResult.capabilities );
            // Numbers are written as strings; a frequency of 2412 becomes "2412".
            jsonObject.put("frequency", String.valueOf(scanResult.frequency));
            jsonObject.put( "level", String.valueOf( scanResult.level ) );
            jsonObject.put( "timestamp", String.valueOf( scanResult.timestamp ) );
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    /**
     * Returns an empty map when the object is JSONObject.NULL,
     * instead of converting it.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> toStringMapOrEmpty(JSONObject jsonObject)
        throws JSONException
    {
        Map<String, String> jsonMap = new HashMap<>();
        // This is an identity check against the JSONObject.NULL sentinel. Any other object,
        // including an empty one, goes through toStringMap.
        if (jsonObject != JSONObject.NULL)
        {
            jsonMap = toStringMap(jsonObject);
        }
        return jsonMap;
    }
}
