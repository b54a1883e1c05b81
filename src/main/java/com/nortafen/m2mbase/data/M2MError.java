package com.nortafen.m2mbase.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error of the SDK's requests: the server's (or the SDK's own) code and message.
 */
public class M2MError {

    private final int errorCode;
    private final String message;

    public M2MError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("error_code", errorCode);
            json.put("error_message", message);
        } catch (JSONException e) {
            // both values are plain; put does not fail for them
        }
        return json;
    }

    @Override
    public String toString() {
        return "M2MError " + errorCode + ": " + message;
    }
}
