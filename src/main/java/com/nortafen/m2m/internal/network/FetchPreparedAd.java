/*
 * Fetches an ad the server has prepared for a push. It sends the install id, its signature and the
 * push id from inmPushId, and the constructor marks the task as a server-push ad.
 */
package com.nortafen.m2m.internal.network;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchPreparedAd extends PostNetworkTask {

    public String instId;
    public String instSign;
    public String inmPushId;

    public FetchPreparedAd() {
        taskType = TaskType.SERVER_PUSH_AD;
    }
    @Override
    public String getHost() {
        return "m2m-api.vendor.example";
    }

    @Override
    public String getPath() {
        return "/flexible-moment/fetch-prepared-ad";
    }

    @Override
    public JSONObject fillParams(final JSONObject params) throws JSONException {
        params.put("inst_id", instId);
        params.put("inst_sign", instSign);
        // Always the string "300" here, while DeviceInitNetTask sends "415" under the same key.
        params.put("m2m_rels", "300");
        params.put("inm_push_id", inmPushId);

        return params;
    }
}
