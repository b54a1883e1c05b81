/*
 * Holds an immutable numeric code and message, and renders them as the nested JSON that listeners
 * and toString show. For example, new M2MError(-110, "timeout") becomes
 * {"error":{"error_code":-110,"error_message":"timeout"}}.
 */
package com.nortafen.m2m.internal.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An SDK error: a negative code and a message. Listeners get it as
 * {"error": {"error_code": code, "error_message": message}}.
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

    /**
     * A JSONException is only printed, so the caller still gets an object, at worst an empty {}. A
     * null message leaves error_message out, because org.json's put with a null value removes the
     * key.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject error = new JSONObject();
            error.put("error_code", errorCode);
            error.put("error_message", message);
            json.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
