/*
 * Sends the SMS phone number, device model and device version to the secondary server, using the
 * standard parameters built with 5 and 0. onStatsParsed does nothing, so the result carries only
 * what the base class records.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSmsNetTask extends JsonNetworkTask<JsonNetworkTask.Result> {
    /**
     * These package-private fields must be set before the task runs, because openConnection copies
     * them into the request parameters.
     */
    String phoneSms;
    String deviceModel;
    String deviceVersion;

    @Override
    protected Result createResult()
    {
        return new Result(describe());
    }

    @Override
    protected Http.Connection openConnection(ClientState clientState, Result result) throws IOException
    {
        Map<String, String> params = buildParams( 5,0,clientState);
        params.put("device_model",deviceModel);
        params.put("device_version", deviceVersion);
        params.put("phone_sms", phoneSms);
        return Http.openConnection(clientState.getSecondaryUrl(), null, params);
    }

    @Override
    protected void onStatsParsed(JSONObject jsonObject, CP_Stats cp_stats, Result result) throws JSONException
    {
    }
}
