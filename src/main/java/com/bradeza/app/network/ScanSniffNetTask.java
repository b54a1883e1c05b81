/*
 * Reports a scan snapshot to the primary URL. The snapshot holds the device location, a location
 * id, an event name, and any nearby beacons and Wi-Fi scan results, each list encoded as a JSON
 * array string. The task reads nothing from the reply, so the Result holds only the base fields.
 */
package com.bradeza.app.network;

import android.location.Location;
import android.net.wifi.ScanResult;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;
import com.bradeza.util.JSONUtil;
import com.nortafen.m2m.internal.data.IBeacon;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanSniffNetTask extends JsonNetworkTask<ScanSniffNetTask.Result> {

    public static class Result extends JsonNetworkTask.Result {
        public Result(String taskDesc) {
            super(taskDesc);
        }
    }
    private Location location;
    private Long locationId;
    private String event;
    private List<IBeacon> beacons;
    private List<ScanResult> wifiScans;

    public ScanSniffNetTask(android.location.Location location, Long locationId, List<IBeacon> beacons, List<ScanResult> wifiScans, String event) {
        this.location = location;
        this.locationId = locationId;
        this.beacons = beacons;
        this.wifiScans = wifiScans;
        this.event = event;
    }

    @Override
    protected Http.Connection buildConnection(ClientState clientState, Result result) throws IOException {
        // buildLocationParams adds the location data on top of the common parameters.
        Map<String, String> params = buildLocationParams(22, 0, clientState, location);
        params.put("location_id", Long.toString(locationId));
        params.put("event", event);

        JSONArray beaconList = JSONUtil.beaconsToJSON(beacons);
        // Each empty list is left out of the request entirely rather than being sent as [].
        if (beaconList.length() > 0) {
            params.put("beacons", beaconList.toString());
        }

        JSONArray scanResultList = JSONUtil.wifiScanResultsToJSON(wifiScans);
        if (scanResultList.length() > 0) {
            params.put("wifi", scanResultList.toString());
        }
        return Http.openConnection(clientState.getPrimaryUrl(), null, params);
    }

    @Override
    protected Result createResult() {
        return new Result(this.describe());
    }

    @Override
    protected void parseResponse(JSONObject root, CP_Stats stats, Result result) throws JSONException {
        // Parsing only logs the root; the reply is not read any further.
        Logging.logDebugEvent("parsing json result %s but nothing in there so basically empty result", root);
    }
}
