/*
 * Gives default bodies for scanner events (scanner shown, available products and locations, scan
 * success or failure, scanner dismissed) and for the general M2M service and engagement events.
 * Each body only writes a debug log under the tag M2MScanListener. Subclasses override the events
 * they handle and inherit logging for the rest.
 */
package com.bradeza.app.redesign.base.m2m

import android.util.Log

import com.nortafen.m2mss.M2MScanListenerInterface

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract  class M2MScanListener : M2MScanListenerInterface {
    override fun didShowScanner() {
        Log.d(TAG, "didShowScanner: ")
    }

    override fun onAvailableProducts(locationId: String?, products: JSONArray?) {
        Log.d(TAG, "onAvailableProducts: location:$locationId products:$products")
    }

    override fun onAvailableScanLocations(locations: JSONArray?) {
        Log.d(TAG, "onAvailableScanLocations: $locations")
    }

    /**
     * The JSONException declaration lets Java callers and subclass overrides that parse
     * productJson throw it. The base body here throws nothing.
     */
    @Throws(JSONException::class)
    override fun onSuccessfulScan(locationId: String?, productJson: JSONObject?) {
        Log.d(TAG, "onSuccessfulScan: locationId:$locationId product:$productJson")
    }

    override fun onFailedScan(locationId: String?, productJson: JSONObject?, error: JSONObject?) {
        Log.d(TAG, "onFailedScan: locationId:$locationId product:$productJson error:$error")
    }

    override fun onStartM2MService() {
        Log.d(TAG, "onStartM2MService: ")
    }

    override fun onM2MServiceStopped() {
        Log.d(TAG, "onM2MServiceStopped: ")
    }

    /**
     * Unlike AvailableOperationInterface, this body and the two after it leave the JSON payload
     * out of the log line. onError below still prints its argument.
     */
    override fun onM2mDecisionWithData(json: JSONObject?) {
        Log.d(TAG, "onM2mDecisionWithData: ")
    }

    override fun onDetection(json: JSONObject?) {
        Log.d(TAG, "onDetection: ")
    }

    override fun onAvailableOpps(json: JSONObject?) {
        Log.d(TAG, "onAvailableOpps: ")
    }

    override fun engagementReceived() {
        Log.d(TAG, "engagementReceived: ")
    }

    override fun engagementShowing() {
        Log.d(TAG, "engagementShowing: ")
    }

    override fun engagementDismissed() {
        Log.d(TAG, "engagementDismissed: ")
    }

    override fun engagementNotAvailable() {
        Log.d(TAG, "engagementNotAvailable: ")
    }

    override fun onError(json: JSONObject?) {
        Log.d(TAG, "onError: $json")
    }

    override fun onScanSenseDismissed() {
        Log.d(TAG, "onScanSenseDismissed: ")
    }

    companion object{
        /**
         * This tag is private, so subclasses that log need their own tag.
         */
        private const val TAG = "M2MScanListener"
    }
}
