/*
 * Base for GET tasks: it adds no request body, and run() skips URL setup for it.
 */
package com.nortafen.m2mbase.network;

import okhttp3.Request;

public abstract class GetNetworkTask extends OkNetworkTask {

	@Override
	public Request.Builder configureRequest(Request.Builder builder) {
		return builder;
	}
}
