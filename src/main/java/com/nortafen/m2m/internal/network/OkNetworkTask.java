package com.nortafen.m2m.internal.network;

import android.os.Handler;
import android.os.Looper;

import com.nortafen.m2m.internal.actions.ActionHandler;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.log.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to an SDK host, run synchronously by run() on a worker thread. A JSON response whose
 * status.code is at least 0 counts as success; a negative status (the server refused the request),
 * network and parse failures go to the error listener. Listeners are called on the main thread.
 */
public abstract class OkNetworkTask implements Runnable {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    private static final String TAG = "inmarket.M2M-Network";
    private static OkHttpClient client;

    public enum TaskType {MOMENTS_AD, CHECKIN_AD, SERVER_PUSH_AD, FLEXIBLE_MOMENTS_AD, INHAND_AD}

    public interface SuccessListener {
        void onSuccess();
    }

    public interface ErrorListener {
        void onError(M2MError error);
    }

    /**
     * The "status" block of a response: {"result": code, "result_message": message}.
     */
    public static class Status {
        public int code = 0;
        public String message = null;
    }

    public TaskType taskType = null;
    public boolean adRequest = false;
    public Status status = new Status();
    public JSONObject jsonResponse = null;
    /**
     * Set when the task finishes: true after a response was handled, false after an error.
     */
    public boolean successful = false;
    private SuccessListener successListener;
    private ErrorListener errorListener;

    public abstract String getHost();

    public abstract String getPath();

    public abstract Request.Builder buildRequest(Request.Builder builder);

    /**
     * Scheme and host for a host name: the system property "m2m.baseUrl.HOST" when set (for a
     * local replacement server), otherwise https://HOST.
     */
    public static String getBaseUrl(String host) {
        return System.getProperty("m2m.baseUrl." + host, "https://" + host);
    }

    protected String getUrl() {
        return getBaseUrl(getHost()) + getPath();
    }

    public void setSuccessListener(SuccessListener successListener) {
        this.successListener = successListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().build();
        }
        return client;
    }

    /**
     * Reads the status block, hands "data" to parseResponse and runs the actions the server sent.
     */
    public void handleResponse(JSONObject response) throws JSONException {
        jsonResponse = response;
        JSONObject statusJson = response.optJSONObject("status");
        if (statusJson != null) {
            status.code = statusJson.optInt("result");
            status.message = statusJson.optString("result_message", null);
        }
        JSONObject error = response.optJSONObject("error");
        if (status.code >= 0 && error != null && error.optInt("code", 0) < 0) {
            status.code = error.optInt("code");
            status.message = error.optString("message", status.message);
        }
        if (status.code >= 0) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                parseResponse(data);
            }
            ActionHandler.handleResponseActions(data, this);
        }
    }

    /**
     * Reads the "data" object of a successful response.
     */
    public void parseResponse(JSONObject data) throws JSONException {
        Log.network.debug(TAG, getClass().getSimpleName() + ": data " + data);
    }

    @Override
    public void run() {
        Request request;
        try {
            request = buildRequest(new Request.Builder()).build();
        } catch (RuntimeException e) {
            deliverError(new M2MError(-100, "Unable to build request: " + e.getMessage()));
            return;
        }
        Log.network.debug(TAG, getClass().getSimpleName() + ": " + request.method() + " " + request.url());
        try (Response response = getClient().newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            Log.network.debug(TAG, getClass().getSimpleName() + ": response " + response.code() + " " + body);
            if (!response.isSuccessful() && body.isEmpty()) {
                deliverError(new M2MError(-100, "Unknown Server Error status code " + response.code()));
                return;
            }
            handleResponse(new JSONObject(body));
            if (status.code < 0) {
                deliverError(new M2MError(status.code, status.message));
                return;
            }
        } catch (SocketTimeoutException e) {
            deliverError(new M2MError(-110, e.getMessage()));
            return;
        } catch (UnknownHostException e) {
            deliverError(new M2MError(-10, "Having trouble connecting to the server. Please try again later"));
            return;
        } catch (IOException e) {
            deliverError(new M2MError(-100, e.getMessage()));
            return;
        } catch (JSONException e) {
            deliverError(new M2MError(-101, "M2M Server has responded with improper JSON"));
            return;
        }
        successful = true;
        if (successListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> successListener.onSuccess());
        }
    }

    public void deliverError(M2MError error) {
        successful = false;
        Log.network.error(TAG, getClass().getSimpleName() + ": " + error);
        if (errorListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> errorListener.onError(error));
        }
    }
}
