/*
 * Sends a connection-page impression id to the primary URL through the base JSON task flow; the
 * reply is accepted but not read, so the result carries only the base fields.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendConnectionPageImpressionId extends JsonNetworkTask<JsonNetworkTask.Result> {
    protected final String impressionId;

    public SendConnectionPageImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    @Override
    protected Result createResult() {
        return new Result(this.describe());
    }

    @Override
    protected Http.Connection buildConnection(ClientState clientState, Result result) throws IOException {
        // The impression id is the only parameter added to the common ones from buildParams.
        Map<String, String> params = buildParams(4, 14, clientState);
        params.put("impression_id", impressionId);
        return Http.openConnection(clientState.getPrimaryUrl(), null, params);
    }

    @Override
    protected void parseResponse(JSONObject root, CP_Stats stats, Result result) throws JSONException {

    }
}
