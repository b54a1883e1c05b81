/*
 * Gives every SDK callback a default body that only writes a verbose trace line with the callback
 * name and, where there is one, its JSON payload. A subclass overrides the events it handles and
 * keeps the tracing for the others.
 */
package com.nortafen.m2m;

import com.nortafen.m2m.internal.log.Log;

import org.json.JSONObject;

/**
 * Listener whose callbacks only trace the event; subclasses override the ones they react to.
 */
public class M2MListener implements M2MListenerInterface {
    /**
     * Built from M2MListener itself, not from the runtime class, so subclasses that do not
     * override a callback log under this same tag.
     */
    protected static final String TAG = "inmarket." + M2MListener.class.getSimpleName();

    @Override
    public void onStartM2MService() {
        Log.v(TAG, "onStartM2MService()");
    }

    @Override
    public void onM2MServiceStopped() {
        Log.v(TAG, "onM2MServiceStopped()");
    }

    @Override
    public void onDetection(JSONObject response) {
        // String concatenation turns a null response into the text "null", so this default never
        // fails on a missing payload.
        Log.v(TAG, "onDetection(" + response + ")");
    }

    @Override
    public void onError(JSONObject error) {
        Log.v(TAG, "onError(" + error + ")");
    }

    @Override
    public void onAvailableOpps(JSONObject response) {
        Log.v(TAG, "onAvailableOpps(" + response + ")");
    }

    @Override
    public void onM2mDecisionWithData(JSONObject response) {
        Log.v(TAG, "onM2mDecisionWithData(" + response + ")");
    }

    @Override
    public void engagementReceived() {
        Log.v(TAG, "engagementReceived()");
    }

    @Override
    public void engagementShowing() {
        Log.v(TAG, "engagementShowing()");
    }

    @Override
    public void engagementDismissed() {
        Log.v(TAG, "engagementDismissed()");
    }

    @Override
    public void engagementNotAvailable() {
        Log.v(TAG, "engagementNotAvailable()");
    }
}
