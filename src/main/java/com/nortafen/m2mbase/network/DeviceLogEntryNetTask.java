package com.nortafen.m2mbase.network;

import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2mbase.log.Log;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one device log entry to /device-log/entry. Every response and error hook is a no-op.
 */
public class DeviceLogEntryNetTask extends PostNetworkTask {
	private static final String TAG="vendor."+DeviceLogEntryNetTask.class.getSimpleName();

	public String type;	//Request type (SDK Defined) , as a string
	public String data; //Json Data specific for the request either as a json Object or a string.

	/**
	 * Bit flags: 1 sends data under "big_data" instead of "data", and 4 adds "file_log_only"="1".
	 * Other bits are ignored here.
	 */
	public int flags;



	@Override
	protected void onDataParsed(JSONObject data) {

	}


	@Override
	protected void onSuccess(OkNetworkTask task, String response_body, JSONObject responseJson) {

	}

	@Override
	protected void onParsed(OkNetworkTask task, String response_body, JSONObject responseJson) {

	}


	@Override
	public JSONObject addParams(JSONObject jsonObject) throws JSONException {

		jsonObject.put("type", type);

		//Flag 1 sends the data as big_data
		if((flags & 1) != 0) {
			jsonObject.put("big_data",data);

		}else{
			jsonObject.put("data",data);

		}



		//Flag 4 marks the entry as file log only
		if((flags & 4) != 0){

			jsonObject.put("file_log_only", String.valueOf(1));


		}

		if(isDebugLogging()){
			Log.info(TAG,"DeviceLogEntryNetTask Parms - "+jsonObject);
		}

		// The caller ignores the return value; the parameters take effect by mutating jsonObject.
		return null;
	}

	/**
	 * Subclasses return true to log the final parameters.
	 */
	protected boolean isDebugLogging() {
		return false;
	}

	@Override
	public String getHost() {
		return "m2m-api.vendor.example";

	}

	@Override
	protected void handleData(JSONObject data) {

	}
	@Override
	protected void onRequestPrepared(BaseOkNetworkTask task, Request result) {

	}

	@Override
	public String getPath() {
		String path="/device-log/entry";
		return path;
	}

	@Override
	protected void onError(BaseOkNetworkTask task, M2MError error) {

	}

	@Override
	protected void onResponseBody(String body) {

	}


}
