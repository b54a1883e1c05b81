/*
 * Reports a watched video to the primary URL and, on success, replaces the client state's tv data
 * with the reply's "cptv" object. The constructor collects the non-null arguments into a map, and
 * buildConnection merges that map into the common parameters. parseResponse records the server's
 * error, or updates the client state directly through ClientLogic rather than in an onComplete.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.app.data.CP_Tv;
import com.bradeza.util.Http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports a watched video (idm 9 / idc 2) so that the server credits it; the reply's "cptv" object
 * (goal, points per reward, videos watched) replaces the client's.
 */
public class VideoWatchedNetTask extends JsonNetworkTask<JsonNetworkTask.Result> {

    /**
     * Only non-null values are stored here, so any null argument leaves its field out of the
     * request.
     */
    private final Map<String, String> fields = new HashMap<String, String>();

    /**
     * The metadata is copied here: the caller may clear its list right after posting.
     */
    public VideoWatchedNetTask(String network, String section, String key, List<HashMap<String, String>> metadata,
                               String videoUuid) {
        put("network", network);
        put("section", section);
        put("key", key);
        // Serialized when the task is built: each map becomes one JSON object in an array, so a
        // single map {k=v} becomes [{"k":"v"}].
        put("metadata", metadata != null ? new JSONArray(metadata).toString() : null);
        put("video_uuid", videoUuid);
    }

    private void put(String name, String value) {
        if (value != null) {
            fields.put(name, value);
        }
    }

    @Override
    protected Http.Connection buildConnection(ClientState clientState, JsonNetworkTask.Result result) throws IOException {
        Map<String, String> params = buildParams(9, 2, clientState);
        // putAll runs after buildParams, so a field here with the same name as a common parameter
        // overwrites it.
        params.putAll(fields);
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
        } else if (json.has("cptv")) {
            ClientLogic.getClientState().setTv(CP_Tv.fromJson(json.getJSONObject("cptv")));
        }
    }
}
