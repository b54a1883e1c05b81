/*
 * Reports a completed call at a location by sending the location id, provider, call duration and
 * the bucket of the location's citySearchLocation. The reply is ignored.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CallVerifiedNetTask extends JsonNetworkTask<CallVerifiedNetTask.Result>
{
    private long callDuration;
    private CP_Location location;

    public CallVerifiedNetTask(final CP_Location location, final long callDuration)
    {
        this.callDuration = callDuration;
        this.location = location;
    }
    @Override
    protected Http.Connection buildConnection(final ClientState clientState, final CallVerifiedNetTask.Result result) throws IOException
    {
        // location and its citySearchLocation must be non-null when the request is built, since
        // both are dereferenced here. The duration goes out as decimal text.
        Map<String, String> data = JsonNetworkTask.buildParams(4, 28, clientState);

        data.put("location_id", String.valueOf(location.id));
        data.put("provider", location.provider);
        data.put("call_duration", String.valueOf(callDuration));
        data.put("bucket", location.citySearchLocation.getBucket());

        return Http.openConnection(clientState.getPrimaryUrl(), null, data);
    }

    @Override
    protected Result createResult()
    {
        return new Result(this.describe());
    }

    @Override
    protected void parseResponse(JSONObject json, CP_Stats stats, Result result) throws JSONException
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
