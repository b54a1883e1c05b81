/*
 * Builds the POST body for API tasks. Common fields are put first: instance id and signature, the
 * foreground flag, a timestamp, release markers, a request id and an empty client_status. The
 * subclass's addParams then adds or overwrites fields on the same object. The result is sent as
 * JSON, or as a query string through Json when formEncoded is set.
 */
package com.nortafen.m2mbase.network;

import com.nortafen.m2mbase.data.M2MBaseConfig;
import com.nortafen.m2mbase.data.State;
import com.nortafen.m2mbase.log.Log;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PostNetworkTask extends OkNetworkTask {


/**
 * Chooses both the body encoding and the declared media type.
 */
protected boolean formEncoded=false;
	public abstract JSONObject addParams(JSONObject paramJson) throws JSONException;

	@Override
	public Request.Builder configureRequest(Request.Builder builder) {

		JSONObject jsonObject = new JSONObject();

		try {
			//Add the instance
			M2MBaseConfig config= M2MBaseConfig.peekInstance();
			if(config!=null) {
				if(config.getInstanceId() !=null) {
					jsonObject.put("inst_id", config.getInstanceId());
					jsonObject.put("inst_sign", config.getInstanceSignature());
				}else{
					// Init tasks are what obtain the instance id, so they skip this log.
					if(!(this instanceof PublisherInitBaseNetTask))
						Log.network.error("vendor.M2MBase-Network","instanceId is null");
				}
			}else{
				Log.network.error("vendor.M2MBase-Network", "Config is null");
			}

			boolean background=State.getInstance().isAppInForeground(State.getInstance().getContext());
			// Sends "0" when the app is in the foreground and "1" otherwise.
			jsonObject.put("isBackground",background?"0":"1");
			jsonObject.put("client_timestamp", System.currentTimeMillis() / 1000);

			jsonObject.put("m2m_base_rels", "101");
			jsonObject.put("m2m_build",String.valueOf(2));



			jsonObject.put("request_id", RequestID.next());
			jsonObject.put("client_status", new JSONObject());

			// addParams overwrites any key already put above; its return value is ignored.
			addParams(jsonObject);

		} catch (Exception e) {
			// A failure is only logged, and the body is still sent with whatever fields were put
			// before it.
			Log.network.error("vendor.M2MBase-Network","Error buiding post for "+getClass().getSimpleName());
			Log.network.error("vendor.M2MBase-Network","Error "+ e.getMessage()+":"+e.getCause());
			e.printStackTrace();

		}

		String output;
		if(this.formEncoded){
			output=Json.toQueryString(jsonObject);
		}else{
			output=jsonObject.toString();
		}

		Log.network.verbose("vendor.M2MBase-Network",getClass().getSimpleName()+":Request body: "+ output);

		builder.post(RequestBody.create(formEncoded ?FORM_MEDIA_TYPE:JSON_MEDIA_TYPE, output));
		return builder;
	}

}
