package com.nortafen.m2mbase.network;

import android.os.Handler;
import android.os.Looper;

import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2mbase.data.State;
import com.nortafen.m2mbase.log.Log;
import com.nortafen.m2mbase.network.interfaces.ErrorListener;
import com.nortafen.m2mbase.network.interfaces.SuccessListener;
import com.nortafen.m2mbase.util.BaseExecutorUtil;
import com.nortafen.m2mbase.util.M2MBaseServiceUtil;
import com.nortafen.m2mbase.util.M2MException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds JSON parsing and status-block handling on top of the base task; a call counts as a success
 * only when "status.result" is at least 0.
 */
public abstract class OkNetworkTask extends BaseOkNetworkTask {

	/**
	 * Counts re-init retries triggered by server error -2002 and caps them at 3.
	 */
	private int retryCount=0;


	private boolean progressEnabled=true;
	public Status lastStatus=null;


	/**
	 * Processes the API response in order to notify the listener of either the success or the failure
	 * of the API call.
	 *
	 * @param responseJson Answer received from the API
	 * @throws M2MException
	 * @throws JSONException
	 */
	private boolean handleResponseJson(JSONObject responseJson) throws M2MException, JSONException {
		boolean parsed_status=parseStatus(responseJson);
		if(parsed_status){
			Log.base.debug("vendor.M2MBase", getClass().getSimpleName()+" Request Succeeded");
			// Send the response on to the various API call handlers for processing.
			handleData(responseJson);
			// "data" must be an object; any other type throws JSONException, which is reported as
			// improper JSON (-101).
			if(responseJson.has("data")){
				onDataParsed(responseJson.getJSONObject("data"));
			}
		}else{
			if(lastStatus!=null){

				String message=lastStatus.resultMessage;
				if(message==null){
					message="Unknown Server Error";
				}

				M2MError error = new M2MError(lastStatus.result, message);

				if (responseJson.has("error")) {
					JSONObject errorObj = responseJson.getJSONObject("error");
					if (errorObj != null) {

						int code = errorObj.optInt("code", -100);

						// Error -2002 triggers a re-init, after which this same task is enqueued
						// again. The init task itself never takes this path.
						if (code == -2002 && !PublisherInitBaseNetTask.class.isAssignableFrom(this.getClass())) {
							// Once 3 retries are used, control falls through and the error is
							// delivered normally.
							if(retryCount<3) {
								// Captured so a failed re-init reports the original server error,
								// not the re-init's own error.
								final M2MError originalError = error;
								M2MBaseServiceUtil.reinitialize(State.getInstance().getContext(), new SuccessListener() {
									@Override
									public void onSuccess() {
										// RE ENQUEUE AND RETURN NETTASK
										retryCount++;
										progressEnabled = true;
										BaseExecutorUtil.executeNetworkTask(OkNetworkTask.this);
									}

									@Override
									public void onFinished() {
										//Do Nothing
									}
								}, new ErrorListener() {
									@Override
									public void onError(M2MError error) {
										deliverError(originalError);
									}
								});
								//Don't deliver any error yet we hope we'll re-init and try again
								return parsed_status;
							}
						} else {
							// Codes -3001 and -3002 deliver the error and then throw.
							// onResponseBody catches the exception and only prints it.
							if(code == -3002 || code == -3001) {
								message = errorObj.optString("message", "Invalid App UUID");
								deliverError(new M2MError(code, message));
								throw new M2MException(message, code);
							}

							// The error code from the error block replaces the status result only
							// when a message is present.
							if (errorObj.has("message")) {
								message = errorObj.optString("message", message);
								error = new M2MError(code, message);
							}
						}
					}
				}
				deliverError(error);
			}else{
				// A missing status block is reported as -99. A status with a negative result is
				// handled above.
				deliverError(new M2MError(-99,"No Status Block in the Response"));
				Log.error("vendor.M2MBase-Network","Missing Status Block");
			}
		}
		return parsed_status;
	}




	public boolean isProgressEnabled() {
		return progressEnabled;
	}

	protected abstract void onSuccess(OkNetworkTask task, String response_body, JSONObject responseJson);

	protected abstract void onParsed(OkNetworkTask task, String response_body, JSONObject responseJson);

	protected abstract void onDataParsed(JSONObject data) throws JSONException;




	/**
	 * Handles a successful response from the server.  Dispatches it over to any subclasses
	 * after converting the response to JSON.  If there is an error converting to Json,
	 * errors out and quits.
	 *
	 * @param responseBody Body of the HttpResponse that came back from the server
	 */
	@Override
	protected void onResponseBody(String responseBody) {

		try {
			responseJson = new JSONObject(responseBody);

			Log.network.debug("vendor.M2MBase-Network",getClass().getSimpleName()+":Successfully parsed JSON");
			onParsed(this, responseBody, responseJson);

			// This runs only when the status check passed. The listener's onSuccess is posted
			// before the subclass onSuccess hook runs.
			if (handleResponseJson(responseJson)) {
				notifySuccessListener();
				onSuccess(this, responseBody, responseJson);

			}
		} catch (JSONException err) {
			Log.network.error("vendor.M2MBase-Network",getClass().getSimpleName()+":JsonParseError:"+err.getMessage());
			Log.network.error("vendor.M2MBase-Network",getClass().getSimpleName()+":NetworkError("+getClass().getSimpleName()+") Error Parsing Json\n"+err.getMessage());
			Log.network.error("vendor.M2MBase-Network",getClass().getSimpleName()+":"+responseBody);
			err.printStackTrace();

			deliverError(new M2MError(-101, "M2M Server has responded with improper JSON"));

		}catch (M2MException e) {
			e.printStackTrace();
		}
	}


	private void notifySuccessListener(){
		SuccessListener listener = getSuccessListener();
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onSuccess();
				}
			});
		}
	}

	/**
	 * A missing or non-object "status" returns false and leaves lastStatus unchanged.
	 */
	private boolean parseStatus(JSONObject responseJson) {
		boolean parsed=false;
		if(responseJson.has("status")) {
			try {
				JSONObject status = responseJson.getJSONObject("status");
				lastStatus = new Status(status);
				parsed=lastStatus.result>=0;

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return parsed;
	}



	public static class Status{
		public int result;
		public String resultMessage;
		public Status(JSONObject jsonObject){
			// optInt defaults to 0, so a status without "result" counts as a success.
			this.result=jsonObject.optInt("result");
			this.resultMessage=jsonObject.optString("result_message");
		}

	}

}
