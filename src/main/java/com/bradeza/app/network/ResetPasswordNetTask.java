/*
 * Asks the server, at the secondary URL, to start a password reset for one login name, and returns
 * the server's message when the request succeeds.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordNetTask extends JsonNetworkTask<ResetPasswordNetTask.Result> {

    /**
     * The listener passes a null handler straight to the base listener.
     */
    public static abstract class Listener extends NetworkTask.Listener<Result> {
        protected Listener() {
            super(null);
        }
    }

    public class Result extends JsonNetworkTask.Result {
        public String message = null;

        public Result(String taskDesc) {
            super(taskDesc);
        }
    }

    private String loginName;

    public ResetPasswordNetTask (String loginName) {
        this.loginName = loginName;
    }

    @Override
    protected Http.Connection buildConnection(ClientState clientState, Result result) throws IOException {
        URL output = new URL(clientState.getSecondaryUrl(), "");
        // The login name is the only parameter added to the common ones from buildParams.
        Map<String, String> params = buildParams(1, 2, clientState);
        params.put("login_name", loginName);
        return Http.openConnection(output, null, params);
    }

    @Override
    protected Result createResult() {
        return new Result(this.describe());
    }

    @Override
    protected void parseResponse(JSONObject root, CP_Stats stats, Result result) throws JSONException {
        // The message is kept only when returnValue is 0; any other value leaves message null.
        if (stats.returnValue == 0) {
            result.message = stats.msg;
        }
    }
}
