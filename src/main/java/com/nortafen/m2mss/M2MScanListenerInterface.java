package com.nortafen.m2mss;

import com.nortafen.m2m.M2MListenerInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK callbacks plus the ScanSense ones: scan locations, products and scan outcomes.
 */
public interface M2MScanListenerInterface extends M2MListenerInterface {
    void didShowScanner();

    void onAvailableProducts(String locationId, JSONArray products);

    void onAvailableScanLocations(JSONArray locations);

    void onSuccessfulScan(String locationId, JSONObject product);

    void onFailedScan(String locationId, JSONObject product, JSONObject error);

    void onScanSenseDismissed();
}
