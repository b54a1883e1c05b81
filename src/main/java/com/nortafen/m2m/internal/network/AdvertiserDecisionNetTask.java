/*
 * Builds the POST body for the advertiser decision request from four public fields the caller sets
 * before the task runs. The constructor tags it as a moments-ad task, and fillParams copies the
 * fields into the params object it is given.
 */
package com.nortafen.m2m.internal.network;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiserDecisionNetTask extends PostNetworkTask {

    public String impressionId;
    public boolean adPush;
    public boolean pubPush;
    public boolean pubLink;

    public AdvertiserDecisionNetTask() {
        taskType = TaskType.MOMENTS_AD;
    }

    @Override
    public String getHost() {
        return "m2m-api.vendor.example";
    }

    @Override
    public String getPath() {
        return "/advertiser/decision";
    }

    @Override
    public JSONObject fillParams(JSONObject params) throws JSONException {
        // Each flag is sent as the string "1" or "0", not as a JSON boolean.
        params.put("ad_push", String.valueOf(adPush ? 1 : 0));
        params.put("pub_push", String.valueOf(pubPush ? 1 : 0));
        params.put("pub_link", String.valueOf(pubLink ? 1 : 0));
        params.put("impression_id", impressionId);
        return params;
    }
}
