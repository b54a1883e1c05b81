/*
 * Starts product and scan-location lookups and hands the server's replies to the scan listeners.
 * Each public start method refuses a second request of the same kind while one is running in
 * ExecutorUtil, reporting -230. Otherwise it loads the service config, asks LocationManager for a
 * fix using the configured refresh timeout, and only in that callback fills in the request's
 * location, attaches success and error handlers and submits it. Success handlers strip "actions"
 * from the "data" object and pass on the "products" or "locations" array. Failures become error
 * JSON, and product errors are tagged with their location id. A scan-location request made before
 * the instance has an id is held in a static flag and replayed once the service reports it has
 * started.
 */
package com.nortafen.m2mss.manager;

import android.content.Context;
import android.location.Location;

import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.geofence.LocationManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2mss.M2MScanSense;
import com.nortafen.m2mss.M2MScanSenseListener;
import com.nortafen.m2mss.data.M2MScanState;
import com.nortafen.m2mss.network.ScanSense.SSProductRequest;
import com.nortafen.m2mss.network.ScanSense.SSScanLocationRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class M2MScanRequestManager {
    /**
     * Set when a scan location request arrives before the instance has an id. serviceStartListener
     * reads it and clears it before replaying, so one service start replays the request at most
     * once.
     */
    private static boolean pendingScanLocationRequest = false;
    // Runs a scan location request that was deferred until the M2M service has started
    private static M2MScanSenseListener serviceStartListener = new M2MScanSenseListener() {
        @Override
        public void onStartM2MService() {
            super.onStartM2MService();
            if (M2MScanRequestManager.pendingScanLocationRequest) {
                M2MScanRequestManager.pendingScanLocationRequest = false;
                M2MScanRequestManager.startScanLocationRequest();
            }
        }
    };

    /**
     * Only one product request may run at a time. The isRunning check is by class, so a request
     * for one location id also blocks a request for another. A refused call reports -230 tagged
     * with this locationId and sends nothing.
     */
    public static void startProductRequest(String locationId) {
        if (ExecutorUtil.isRunning(SSProductRequest.class)) {
            M2MError error = new M2MError(-230, "Already have an active Product Request");
            Log.general.error("sdk.M2M", "Error:" + error.toJson().toString());
            M2MScanState.getInstance().getListenerManager().onError(productError(error, locationId));
            return;
        }
        requestProduct(locationId);
    }

    /**
     * Same guard as startProductRequest, but the -230 error carries no location_id because scan
     * location requests have none.
     */
    public static void startScanLocationRequest() {
        if (ExecutorUtil.isRunning(SSScanLocationRequest.class)) {
            M2MError error = new M2MError(-230, "Already have an active Scan Location Request");
            Log.general.error("sdk.M2M", "Error:" + error.toJson().toString());
            M2MScanState.getInstance().getListenerManager().onError(error.toJson());
            return;
        }
        requestScanLocation();
    }

    /**
     * With no config this only logs a warning, and no listener hears of it. A missing instance id
     * reports -98 through the State delegate. The scan location path handles that case
     * differently: it starts the service and retries.
     */
    private static void requestProduct(final String locationId) {
        final Context context = State.getInstance().getContext();
        final M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(context.getApplicationContext());
        if (config == null) {
            Log.general.warn("sdk.M2M", "Cannot Retreive M2MSvcConfig: Check if the InitApplication is called");
        } else if (config.getInstanceId() == null) {
            M2MError error = new M2MError(-98, "M2M Server has responded with improper JSON");
            Log.general.error("sdk.M2M", "Error:" + error.toJson().toString());
            State.getInstance().getDelegate().onError(productError(error, locationId));
        } else {
            final SSProductRequest request = new SSProductRequest(locationId);
            LocationManager lm = LocationManager.getInstance(context);
            Context applicationContext = context.getApplicationContext();
            // The request is built above but submitted only from inside this callback, so nothing
            // is sent until LocationManager invokes it.
            lm.requestLocation(applicationContext, config.getRefreshLocationTimeout(),
                    location -> executeProductRequest(request, locationId, location));
        }
    }

    private static void requestScanLocation() {
        final Context context = State.getInstance().getContext();
        M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(context.getApplicationContext());
        if (config == null) {
            Log.general.warn("sdk.M2M", "Cannot Retreive M2MSvcConfig: Check if the InitApplication is called");
        } else if (config.getInstanceId() == null) {
            // Not registered yet: start the service and retry once it is running
            pendingScanLocationRequest = true;
            M2MScanSense.addListener(serviceStartListener);
            M2MServiceUtil.initialise(context, false);
        } else {
            final SSScanLocationRequest request = new SSScanLocationRequest();
            LocationManager lm = LocationManager.getInstance(context);
            Context applicationContext = context.getApplicationContext();
            lm.requestLocation(applicationContext, config.getRefreshLocationTimeout(),
                    location -> executeScanLocationRequest(request, location));
        }
    }

    /**
     * Runs from the request's success listener. A negative status code is passed through as the
     * error code with the server's message. A reply with no "data" key, or whose "data" is not an
     * object, reports -100 tagged with locationId. Example:
     * {"data":{"products":[p1],"actions":[a]}} yields onAvailableProducts(locationId, [p1]). If
     * "data" has no "products" key, an empty array is sent.
     */
    private static void handleProductResponse(final SSProductRequest request, final String locationId) {
        if (request.status.code < 0) {
            M2MError error = new M2MError(request.status.code, request.status.message);
            Log.general.error("sdk.M2M", "Error:" + error.toJson().toString());
            M2MScanState.getInstance().getListenerManager().onError(productError(error, locationId));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        if (!request.jsonResponse.has("data")) {
            M2MError error2 = new M2MError(-100, "M2M Server has responded with improper JSON");
            Log.general.error("sdk.M2M", "Error:" + error2.toJson().toString());
            State.getInstance().getDelegate().onError(productError(error2, locationId));
            return;
        }
        try {
            if (request.jsonResponse.get("data") instanceof JSONObject) {
                JSONObject jsonData = (JSONObject) request.jsonResponse.get("data");
                // org.json returns the stored object, so removing "actions" also changes the copy
                // held in request.jsonResponse.
                jsonData.remove("actions");
                jsonObject.put("data", jsonData);
            } else {
                M2MError error = new M2MError(-100, "M2M Server has responded with improper JSON");
                Log.general.error("sdk.M2M", "Error:" + error.toJson().toString());
                M2MScanState.getInstance().getListenerManager().onError(productError(error, locationId));
                return;
            }
        } catch (JSONException e) {
            new M2MError(-100, "M2M Server has responded with improper JSON").toJson();
            e.printStackTrace();
            return;
        }
        JSONArray array = new JSONArray();
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null && dataObject.has("products")) {
            // optJSONArray returns null when "products" exists but is not an array, so listeners
            // can receive null in that case instead of an empty array.
            array = dataObject.optJSONArray("products");
        }
        M2MScanState.getInstance().getListenerManager().onAvailableProducts(locationId, array);
    }

    /**
     * Failures reported by the task itself arrive here. Like the other product errors, they are
     * tagged with locationId.
     */
    private static void handleProductError(final M2MError error, final String locationId) {
        JSONObject jsonError = productError(error, locationId);
        Log.general.error("sdk.M2M", "onError For Checkin:" + error.toJson().toString());
        M2MScanState.getInstance().getListenerManager().onError(jsonError);
    }

    /**
     * Called from the location callback. The location must be set before ExecutorUtil runs the
     * request, because addPostParams reads it while building the URL. The handlers are attached
     * before execute so that completion always has somewhere to go.
     */
    private static void executeProductRequest(final SSProductRequest request, final String locationId, Location location) {
        request.location = location;
        request.setSuccessListener(() -> handleProductResponse(request, locationId));
        request.setErrorListener(error -> handleProductError(error, locationId));
        ExecutorUtil.execute(request);
    }

    /**
     * The error as listeners get it, with the "location_id" of the product request that failed, so
     * that M2MScanSense answers that request and no other.
     */
    private static JSONObject productError(final M2MError error, final String locationId) {
        JSONObject jsonError = error.toJson();
        try {
            // If put fails, the error is still returned, just without location_id.
            jsonError.put("location_id", locationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonError;
    }

    /**
     * Same checks and -100 cases as handleProductResponse, but errors carry no location_id and the
     * "locations" array goes to onAvailableScanLocations.
     */
    private static void handleScanLocationResponse(final SSScanLocationRequest request) {
        if (request.status.code < 0) {
            M2MError error = new M2MError(request.status.code, request.status.message);
            Log.general.error("sdk.M2M", "Error:" + error.toJson().toString());
            M2MScanState.getInstance().getListenerManager().onError(error.toJson());
            return;
        }
        JSONObject jsonObject = new JSONObject();
        if (!request.jsonResponse.has("data")) {
            M2MError error2 = new M2MError(-100, "M2M Server has responded with improper JSON");
            Log.general.error("sdk.M2M", "Error:" + error2.toJson().toString());
            State.getInstance().getDelegate().onError(error2.toJson());
            return;
        }
        try {
            if (request.jsonResponse.get("data") instanceof JSONObject) {
                JSONObject jsonData = (JSONObject) request.jsonResponse.get("data");
                jsonData.remove("actions");
                jsonObject.put("data", jsonData);
            } else {
                M2MError error = new M2MError(-100, "M2M Server has responded with improper JSON");
                Log.general.error("sdk.M2M", "Error:" + error.toJson().toString());
                M2MScanState.getInstance().getListenerManager().onError(error.toJson());
                return;
            }
        } catch (JSONException e) {
            new M2MError(-100, "M2M Server has responded with improper JSON").toJson();
            e.printStackTrace();
            return;
        }
        JSONArray array = new JSONArray();
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null && dataObject.has("locations")) {
            array = dataObject.optJSONArray("locations");
        }
        M2MScanState.getInstance().getListenerManager().onAvailableScanLocations(array);
    }

    /**
     * Passes the task's error to the listeners unchanged, apart from logging it.
     */
    private static void handleScanLocationError(final M2MError error) {
        JSONObject jsonError = error.toJson();
        Log.general.error("sdk.M2M", "onError Scan Location Request:" + error.toJson().toString());
        M2MScanState.getInstance().getListenerManager().onError(jsonError);
    }

    /**
     * Same ordering as executeProductRequest: the location and both handlers are set before the
     * request is submitted.
     */
    private static void executeScanLocationRequest(final SSScanLocationRequest request, Location location) {
        request.location = location;
        request.setSuccessListener(() -> handleScanLocationResponse(request));
        request.setErrorListener(error -> handleScanLocationError(error));
        ExecutorUtil.execute(request);
    }
}
