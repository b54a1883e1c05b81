/*
 * Base for ScanSense POST calls, with the task type set to INHAND_AD. buildRequest fills in the
 * shared fields, adds the subclass's fields through addPostParams, and sends the result to getHost
 * plus getPath. The body is form-encoded text or JSON depending on encodeBody, which subclasses
 * set in their constructors. Responses update M2MSSConfig before the parent handles them.
 */
package com.nortafen.m2mss.network.ScanSense;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.Json;
import com.nortafen.m2m.internal.network.OkNetworkTask;
import com.nortafen.m2m.internal.network.RequestID;
import com.nortafen.m2mss.data.models.M2MSSConfig;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SSRequest extends OkNetworkTask {
    /**
     * False sends JSON; true sends the same fields form encoded.
     */
    protected boolean encodeBody = false;

    public SSRequest() {
        this.taskType = OkNetworkTask.TaskType.INHAND_AD;
    }

    public abstract JSONObject addPostParams(JSONObject jsonPost) throws JSONException;

    @Override
    public Request.Builder buildRequest(Request.Builder builder) {
        JSONObject jsonBody = new JSONObject();
        try {
            M2MSvcConfig config = M2MSvcConfig.getInstance();
            if (config != null) {
                if (config.getInstanceId() != null) {
                    // Here inst_id is sent as a number, while SSGetRequest sends it as a string. A
                    // non-numeric id throws, which skips every field after it.
                    jsonBody.put("inst_id", Long.parseLong(config.getInstanceId()));
                    jsonBody.put("inst_sign", config.getInstanceIdSignature());
                }
            } else {
                Log.network.error("sdk.M2M-Network", "Config is null");
            }
            if (State.getInstance().getKeywords() != null) {
                // Keywords are sent as a JSON string nested inside the body, not as an object.
                jsonBody.put("keywords", new JSONObject(State.getInstance().getKeywords()).toString());
            }
            jsonBody.put("isBackground", State.getInstance().isAppInForeground(State.getInstance().getContext()) ? "0" : "1");
            jsonBody.put("client_timestamp", System.currentTimeMillis() / 1000);
            jsonBody.put("m2m_rels", Long.parseLong("411"));
            jsonBody.put("m2m_build", 115);
            jsonBody.put("request_id", RequestID.newRequestId());
            // Unlike SSGetRequest, which relies on put dropping a null value, this adds pub_uid
            // only when it is known.
            if (config != null && config.getPublisherUserId() != null) {
                jsonBody.put("pub_uid", config.getPublisherUserId());
            }
            JSONObject clientStatus = new JSONObject();
            // client_status is a nested object that currently holds only the bt_broken flag.
            boolean isDeviceBluetoothBroken = State.getInstance().isBluetoothBroken();
            clientStatus.put("bt_broken", isDeviceBluetoothBroken);
            jsonBody.put("client_status", clientStatus);
            addPostParams(jsonBody);
        } catch (Exception e) {
            Log.network.error("sdk.M2M-Network", "Error buiding post for " + getClass().getSimpleName());
            Log.network.error("sdk.M2M-Network", "Error " + e.getMessage() + ":" + e.getCause());
            e.printStackTrace();
        }
        // The body is either form encoded or sent as plain JSON
        String body = this.encodeBody ? Json.toQueryString(jsonBody) : jsonBody.toString();
        builder.url(getBaseUrl(getHost()) + getPath());
        Log.network.debug("sdk.M2M-Network", getClass().getSimpleName() + ": Request body: " + body);
        // The header and the RequestBody media type follow the same encodeBody choice, so the two
        // always match.
        builder.addHeader("Content-type", this.encodeBody ? OkNetworkTask.FORM_MEDIA_TYPE.toString() : "application/json");
        builder.post(RequestBody.create(this.encodeBody ? OkNetworkTask.FORM_MEDIA_TYPE : OkNetworkTask.JSON_MEDIA_TYPE, body));
        return builder;
    }

    @Override
    public void handleResponse(JSONObject response) throws JSONException {
        M2MSSConfig.loadConfig(response);
        super.handleResponse(response);
    }

    @Override
    public String getHost() {
        return "service-api.example";
    }
}
