/*
 * Builds the JSON body and URL of a POST request for the network tasks that extend it.
 * buildRequest starts an empty object, adds fields read from the shared M2MSvcConfig and State
 * singletons, then hands the object to fillParams. By default fillParams passes it on to
 * fillPostBody, so a subclass may override either hook. The path defaults to getEndpoint, and the
 * URL itself comes from getUrl.
 */
package com.nortafen.m2m.internal.network;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.log.Log;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST with a JSON body: the common instance and device fields, then the subclass's fillParams.
 * Subclasses fill the object they are given; what they return is not used.
 */
public abstract class PostNetworkTask extends OkNetworkTask {
    public String getEndpoint() {
        return null;
    }

    @Override
    public String getPath() {
        return getEndpoint();
    }

    public JSONObject fillParams(JSONObject params) throws JSONException {
        return fillPostBody(params);
    }

    public JSONObject fillPostBody(JSONObject jsonBody) {
        return jsonBody;
    }

    @Override
    public Request.Builder buildRequest(Request.Builder builder) {
        JSONObject params = new JSONObject();
        try {
            M2MSvcConfig config = M2MSvcConfig.getInstance();
            // Both instance fields are sent only once an instance id is stored, so a body built
            // before that has no inst_id or inst_sign.
            if (config != null && config.getInstanceId() != null) {
                params.put("inst_id", config.getInstanceId());
                params.put("inst_sign", config.getInstanceIdSignature());
            }
            if (config != null) {
                params.put("app_uuid", config.getApplicationUuid());
                params.put("pub_uid", config.getPublisherUserId());
            }
            State state = State.getInstance();
            // The advertising id is preferred, and the Android id is sent only when no advertising
            // id is stored.
            params.put("device_id", state.getState("ANDROID_ADID") != null ? state.getState("ANDROID_ADID") : state.getState("ANDROID_ID"));
            params.put("session_id", state.getState("SESSION_ID"));
            // isBackground is "0" only when a context is known and the app is in the foreground,
            // so with no context the request is reported as background.
            params.put("isBackground", state.getContext() != null && state.isAppInForeground(state.getContext()) ? "0" : "1");
            params.put("client_timestamp", System.currentTimeMillis() / 1000);
            params.put("m2m_rels", "415");
            params.put("request_id", RequestID.newRequestId());
            // fillParams runs after the common fields, so a subclass that puts one of those keys
            // replaces its value.
            fillParams(params);
        } catch (JSONException e) {
            Log.network.error("inmarket.M2M-Network", "Error building post for " + getClass().getSimpleName() + ": " + e.getMessage());
        }
        builder.url(getUrl());
        builder.post(RequestBody.create(params.toString(), JSON_MEDIA_TYPE));
        return builder;
    }
}
