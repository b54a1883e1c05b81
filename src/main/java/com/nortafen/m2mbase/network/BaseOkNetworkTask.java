package com.nortafen.m2mbase.network;

import android.os.Handler;
import android.os.Looper;

import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2mbase.data.State;
import com.nortafen.m2mbase.log.Log;
import com.nortafen.m2mbase.network.interfaces.ErrorListener;
import com.nortafen.m2mbase.network.interfaces.SuccessListener;
import com.nortafen.m2mbase.util.M2MException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Runnable task that builds a request, executes it synchronously on the calling thread, and routes
 * the outcome to subclass hooks and to listeners posted on the main looper.
 */
public abstract class BaseOkNetworkTask implements Runnable {
	public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
	public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");

	protected boolean forceRefresh=false;
	public String responseBody;
	public JSONObject responseJson;

	/**
	 * One client shared by every task; it is created lazily by the first constructor and replaced
	 * by initClient() or by any task that uses a custom URL.
	 */
	private static OkHttpClient client;

	private SuccessListener successListener;
	private ErrorListener errorListener;

	private String hostOverride=null;
	private String customUrl=null;

	public abstract String getHost();
	public abstract String getPath();

	public abstract Request.Builder configureRequest(Request.Builder builder);

	/**
	 * Method to encapsulate the handling of the success of an OkHttpCall

	 * @param body The response contents of the call
	 */
	protected abstract void onResponseBody(String body);

	protected abstract void onRequestPrepared(BaseOkNetworkTask task, Request request);

	/**
	 * Method to notify the receiver of an error in the http request

	 * @param error the error that occurred
	 */
	protected abstract void onError(BaseOkNetworkTask task, M2MError error);

	protected abstract void handleData(JSONObject data);

	public boolean isForceRefresh() {
		return forceRefresh;
	}


	public BaseOkNetworkTask() {
		super();

		// The null check runs under a class lock so tasks constructed on different threads build
		// the shared client only once.
		synchronized (OkNetworkTask.class) {
			if (client == null) {
				initClient();
			}
		}
	}

	/**
	 * Both values come from global State; a missing value is only logged and the request goes out
	 * without that header.
	 */
	private void addDeviceHeaders(Request.Builder builder) {
		if (State.getInstance().getDeviceUuid() != null) {
			builder.addHeader("M2M_UUID", State.getInstance().getDeviceUuid());
		} else {
			Log.warning("vendor.M2MBase-Network", getClass().getSimpleName()+":DeviceUUID is Null");
		}

		if (State.getInstance().getDeviceUuidSource() != null) {
			builder.addHeader("M2M_UUID_SRC", State.getInstance().getDeviceUuidSource());
		} else {
			Log.network.warning("vendor.M2MBase-Network", getClass().getSimpleName()+":DeviceUUIDSource is Null");
		}
	}

	private void setUrl(Request.Builder builder) {
		if(customUrl==null) {
			String url = "https://" + hostOverride + getPath();
			builder.url(url);
			Log.network.verbose("vendor.M2MBase-Network", getClass().getSimpleName() + ":Request: " + url);
		}else{
			Log.network.verbose("vendor.M2MBase-Network", getClass().getSimpleName() + ":Request: " +customUrl);
			builder.url(customUrl);
			OkHttpClient.Builder clientBuilder2 = new OkHttpClient.Builder();
			// The prefix test is case sensitive; any URL not starting with lowercase "https" gets
			// the cleartext-only spec.
			if (customUrl.startsWith("https")) {
				//Make an OkHttp client that supports modern TLS, if possible
				clientBuilder2.connectionSpecs(Collections.singletonList(new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build()));
			}else{
				//Make an OkHttp client that supports only clear text
				clientBuilder2.connectionSpecs(Collections.singletonList(new ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build()));
			}
			client = clientBuilder2.build();
		}
	}

	/**
	 * The success listener is posted after the body is read and handled, so onFinished does not
	 * run if reading or parsing the body fails.
	 */
	private void handleResponse(Response response)  throws IOException, M2MException {
		if (response.isSuccessful()) {
			Log.base.debug("vendor.M2MBase",getClass().getSimpleName()+":Request Completed");

			// Check the results of the call

			responseBody=response.body().string();    // Save off the body, we'll need it later.
			response.body().close();                  // Release the http resources

			Log.network.debug("vendor.M2MBase-Network",getClass().getSimpleName()+":Response body: "+responseBody);

			onResponseBody(responseBody);

			//Notify the success listener if we have one
			postSuccessNotification();
		} else {
			Log.network.debug("vendor.M2MBase-Network",getClass().getSimpleName()+":Request failed with OkHttp Code :" + response.code());
			response.body().close();                  // Release the http resources

			// Any non-2xx status becomes error -100 and the body is not read.
			deliverError(new M2MError(-100, "Unknown Server Error status code " + response.code()));
		}
	}

	//Initializes OkHttpClient
	public static final void initClient(){
		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

		//Make an OkHttp client that supports modern TLS in general.
		clientBuilder.connectionSpecs(Collections.singletonList(new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build()));

		client = clientBuilder.build();
	}

	/**
	 * The subclass hook runs synchronously on the worker thread. The listener gets the same error
	 * later on the main thread.
	 */
	public void deliverError(M2MError error){
		onError(this, error);
		if (errorListener != null) {
			new Handler(Looper.getMainLooper()).post(()->dispatchError(error));
		}

	}

	private void dispatchError(M2MError error) {
		errorListener.onError(error);
	}

	public void setErrorListener(ErrorListener listener) {
		errorListener = listener;
	}

	private void notifySuccess(){
		successListener.onFinished();

	}

	public SuccessListener getSuccessListener() {
		return successListener;
	}

	public void setSuccessListener(SuccessListener successListener) {
		this.successListener = successListener;
	}

	private void postSuccessNotification() {
		if (successListener != null) {
			new Handler(Looper.getMainLooper()).post(()->notifySuccess());
		}

	}

	/**
	 * An UnknownHostException gets a user-readable message. Other exceptions pass their own
	 * message, which may be null.
	 */
	private void handleException(Exception e, int error_code, Boolean refresh) {
		Log.network.error("vendor.M2MBase-Network", getClass().getSimpleName()+":NetworkException("+e.getClass().getSimpleName()+"):"+e.getMessage());
		String message=e.getMessage();
		if (e instanceof UnknownHostException) {
			message= "Having trouble connecting to the server. Please try again later";
		}

		deliverError(new M2MError(error_code, message));
	}

	/**
	 * Resolves the host from getHost(), falling back to the default host
	 */
	private void resolveHost() {
		hostOverride=getHost();
		if(hostOverride==null) {
			hostOverride = "m2m-api.vendor.example";
		}
	}

	@Override
	public void run() {
		Response response=null;
		try {
			Request.Builder builder = new Request.Builder();

			if (!(this instanceof GetNetworkTask)) {  //If we are a get request, the setUrl will be done by a subclass
				resolveHost();
				setUrl(builder);
			}
			// Order matters: URL first, then subclass configuration and body, then device headers.
			// build() needs a URL by this point.
			configureRequest(builder);
			addDeviceHeaders(builder);

			Request request = builder.build();
			Log.network.verbose("vendor.M2MBase-Network",getClass().getSimpleName()+": Request headers: "+ request.headers());
			if(request.body()!=null){
				Log.network.verbose("vendor.M2MBase-Network",getClass().getSimpleName()+": Request body.mediaType: "+ request.body().contentType());
			}else{
				Log.network.verbose("vendor.M2MBase-Network",getClass().getSimpleName()+": Request body = null");

			}
			onRequestPrepared(this, request);

			Log.network.debug("vendor.M2MBase-Network",getClass().getSimpleName()+":"+ request.toString());

			// execute() blocks, so run() must be called off the main thread.
			response = client.newCall(request).execute();

		} catch (SocketTimeoutException e) {
			handleException(e, -110, false);
			return;
		} catch (UnknownHostException e) {
			handleException(e, -10, false);
			return;
		} catch (IOException e) {
			handleException(e, -100, false);
			return;
		}

		try {
			handleResponse(response);

		} catch (M2MException e){
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					throw new RuntimeException(e.getMessage());
				}
			});

		}catch (Exception e) {
			// Any other failure, such as an error while reading the body, becomes error -100.
			handleException(e, -100, false);
		}


	}
}
