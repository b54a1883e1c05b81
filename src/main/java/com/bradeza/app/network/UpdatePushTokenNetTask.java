/*
 * Registers the device's push token with the server, together with the Android release version and
 * the device description from Constants. buildRequest logs the quoted token, adds the three device
 * parameters and posts to the primary URL. parseResponse ignores the reply, so only the base
 * Result is returned.
 */
package com.bradeza.app.network;

import android.os.Build;

import com.bradeza.app.ClientState;
import com.bradeza.app.Constants;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;
import com.bradeza.util.StringUtil;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Task for registering the device_token for a device's primary key */
public class UpdatePushTokenNetTask extends JsonNetworkTask<JsonNetworkTask.Result>
{
    private final String pushToken;

    public UpdatePushTokenNetTask(String pushToken)
    {
        this.pushToken = pushToken;
    }

    @Override
    protected Result createResult()
    {
        return new Result(describe());
    }

    @Override
    protected Http.Connection buildRequest(ClientState clientState, Result results) throws IOException
    {
        Logging.logDebugEvent(UpdatePushTokenNetTask.class.getSimpleName() + ": push_token=%s", StringUtil.quote(pushToken));
        Map<String, String> params = JsonNetworkTask.buildParams(1,7,clientState); // Service: NetTask: Function
        // Build.VERSION.RELEASE is the user-visible Android version string of the running device.
        params.put("device_version", Build.VERSION.RELEASE);
        params.put("device_model", Constants.deviceInfo);
        params.put("device_token", pushToken); // "device_token" param
        return Http.openConnection(clientState.getPrimaryUrl(), null, params);
    }

    @Override
    protected void parseResponse(JSONObject response, CP_Stats stats, Result results) throws JSONException
    {}
}
