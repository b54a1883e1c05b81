/*
 * Default ScanSense listener: each callback passes its name and arguments to Log.v under TAG and
 * does nothing more. M2MScanSense subclasses it for its product queue and overrides only
 * onAvailableProducts and onError. The other callbacks of that queue listener keep this tracing.
 */
package com.nortafen.m2mss;

import com.nortafen.m2m.M2MListener;
import com.nortafen.m2m.internal.log.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ScanSense listener whose callbacks only trace the event; subclasses override what they need.
 */
public class M2MScanSenseListener extends M2MListener implements M2MScanListenerInterface {
    @Override
    public void didShowScanner() {
        Log.v(TAG, "didShowScanner()");
    }

    @Override
    public void onAvailableProducts(String locationId, JSONArray products) {
        // Concatenation uses the JSONArray's string form, so the whole product list goes into the
        // message.
        Log.v(TAG, "onAvailableProducts(" + locationId + ", " + products + ")");
    }

    @Override
    public void onAvailableScanLocations(JSONArray locations) {
        Log.v(TAG, "onAvailableScanLocations(" + locations + ")");
    }

    @Override
    public void onSuccessfulScan(String locationId, JSONObject product) {
        Log.v(TAG, "onSuccessfulScan(" + locationId + ", " + product + ")");
    }

    @Override
    public void onFailedScan(String locationId, JSONObject product, JSONObject error) {
        Log.v(TAG, "onFailedScan(" + locationId + ", " + product + ", " + error + ")");
    }

    @Override
    public void onScanSenseDismissed() {
        Log.v(TAG, "onScanSenseDismissed()");
    }
}
