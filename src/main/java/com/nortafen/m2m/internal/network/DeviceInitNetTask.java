/*
 * Sends the device init request. The caller fills in the install id, its signature, the
 * environment, the push token and the bundle id, and fillParams copies them into the body along
 * with a fixed m2m_rels value.
 */
package com.nortafen.m2m.internal.network;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInitNetTask extends PostNetworkTask {

    public String instId;
    public String instSign;
    public String env;
    public String pushToken;
    public String bundleId;

    @Override
    public String getHost() {
        return "m2m-api.vendor.example";
    }

    @Override
    public String getPath() {
        return "/device/init";
    }

    @Override
    public JSONObject fillParams(final JSONObject params) throws JSONException {
        params.put("inst_id", instId);
        params.put("inst_sign", instSign);

        // Always the string "415" here, while FetchPreparedAd sends "300" under the same key.
        params.put("m2m_rels", "415");
        params.put("env", env);
        params.put("push_token", pushToken);
        params.put("bundle_id", bundleId);

        return params;
    }
}
