/*
 * Base for ScanSense GET calls. buildRequest gathers the shared parameters into a JSONObject, lets
 * the subclass add its own through addPostParams, and turns the whole object into the URL's query
 * string. Responses go first to M2MSSConfig.loadConfig and then to the parent handler.
 */
package com.nortafen.m2mss.network.ScanSense;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.GetNetworkTask;
import com.nortafen.m2m.internal.network.Json;
import com.nortafen.m2m.internal.network.RequestID;
import com.nortafen.m2mss.data.models.M2MSSConfig;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SSGetRequest extends GetNetworkTask {
    private static final String LOG_TAG = "sdk." + SSGetRequest.class.getSimpleName();

    @Override
    public String getHost() {
        return "service-api.example";
    }

    @Override
    public Request.Builder buildRequest(Request.Builder builder) {
        JSONObject jsonBody = new JSONObject();
        try {
            M2MSvcConfig config = M2MSvcConfig.getInstance();
            if (config != null) {
                // inst_id and inst_sign are sent together, and only when an instance id exists.
                if (config.getInstanceId() != null) {
                    jsonBody.put("inst_id", config.getInstanceId());
                    jsonBody.put("inst_sign", config.getInstanceIdSignature());
                }
            } else {
                Log.network.error(LOG_TAG, "Config is null");
            }
            // With a null value, org.json's put removes the key, so pub_uid is left out when
            // config or the publisher id is null.
            jsonBody.put("pub_uid", config != null ? config.getPublisherUserId() : null);
            // "1" means the app is not in the foreground.
            jsonBody.put("isBackground", State.getInstance().isAppInForeground(State.getInstance().getContext()) ? "0" : "1");
            // Seconds since the epoch, truncated.
            jsonBody.put("client_timestamp", System.currentTimeMillis() / 1000);
            jsonBody.put("m2m_rels", "411");
            jsonBody.put("m2m_build", String.valueOf(115));
            jsonBody.put("request_id", RequestID.newRequestId());
            addPostParams(jsonBody);
        } catch (Exception e) {
            Log.network.error(LOG_TAG, "Error buiding post for " + getClass().getSimpleName());
            Log.network.error(LOG_TAG, "Error " + e.getMessage() + ":" + e.getCause());
            e.printStackTrace();
        }
        // Parameters are sent as the query string of a GET request
        String body = Json.toQueryString(jsonBody);
        Log.network.debug(LOG_TAG, getClass().getSimpleName() + ":Request body: " + body);
        builder.url(getBaseUrl(getHost()) + getPath() + "?" + body);
        // A GET request carries no body, so every parameter travels in the URL built above.
        builder.method("GET", null);
        return builder;
    }

    @Override
    public void handleResponse(JSONObject response) throws JSONException {
        // The config is loaded from the response before the parent's handling of that same
        // response.
        M2MSSConfig.loadConfig(response);
        super.handleResponse(response);
    }
}
