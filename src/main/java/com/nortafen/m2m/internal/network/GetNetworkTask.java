package com.nortafen.m2m.internal.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET request; subclasses build the URL with its query in buildRequest and add their own
 * parameters in addPostParams.
 */
public abstract class GetNetworkTask extends OkNetworkTask {
    public abstract JSONObject addPostParams(JSONObject params) throws JSONException;
}
