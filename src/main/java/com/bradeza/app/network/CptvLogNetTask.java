/*
 * Sends a batch of video-ad event records to the primary URL in one request. The constructor keeps
 * the caller's JSONArray, and buildConnection turns it into one form field with toString.
 * parseResponse marks the result failed with the server's message when the status is not a
 * success. A successful reply carries nothing else to read.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Uploads a batch of video-ad events (idm 9 / idc 1) as one JSON array in the "events" field.
 */
public class CptvLogNetTask extends JsonNetworkTask<JsonNetworkTask.Result> {

    private final JSONArray events;

    public CptvLogNetTask(JSONArray events) {
        this.events = events;
    }

    @Override
    protected Http.Connection buildConnection(ClientState clientState, JsonNetworkTask.Result result) throws IOException {
        Map<String, String> params = buildParams(9, 1, clientState);
        // The constructor keeps a reference to the array, not a copy, and the array is turned into
        // text only here. So events added before the connection is built are sent too.
        params.put("events", events.toString());
        return Http.openConnection(clientState.getPrimaryUrl(), null, params);
    }

    @Override
    protected JsonNetworkTask.Result createResult() {
        return new JsonNetworkTask.Result(describe());
    }

    @Override
    protected void parseResponse(JSONObject json, CP_Stats stats, JsonNetworkTask.Result result) throws JSONException {
        if (!stats.isSuccess()) {
            result.setError(stats.errorMsg, null);
        }
    }
}
