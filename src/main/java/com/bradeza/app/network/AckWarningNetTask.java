/*
 * Sends a parameter-only request to the client's primary URL and ignores what comes back.
 * buildConnection supplies the request, createResult gives a Result that holds only the task
 * description, and parseResponse leaves that Result as it is.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AckWarningNetTask extends JsonNetworkTask<AckWarningNetTask.Result>
{
    @Override
    protected Http.Connection buildConnection(final ClientState clientState, final Result result) throws IOException
    {
        Map<String, String> params = JsonNetworkTask.buildParams(1, 15, clientState);
        return Http.openConnection(clientState.getPrimaryUrl(), null, params);
    }

    @Override
    protected Result createResult()
    {
        return new Result(this.describe());
    }

    /**
     * Left empty, so any reply content is dropped and the Result keeps only its description and
     * whatever the base class sets.
     */
    @Override
    protected void parseResponse(final JSONObject json, final CP_Stats stats, final Result result) throws JSONException
    {
    }

    public static class Result extends JsonNetworkTask.Result
    {
        public Result(final String description)
        {
            super(description);
        }
    }
}
