package com.nortafen.m2m;

import org.json.JSONObject;

/**
 * Callbacks of the location and check-in SDK. They arrive on the main thread.
 */
public interface M2MListenerInterface {
    void onStartM2MService();

    void onM2MServiceStopped();

    void onDetection(JSONObject response);

    void onError(JSONObject error);

    void onAvailableOpps(JSONObject response);

    void onM2mDecisionWithData(JSONObject response);

    void engagementReceived();

    void engagementShowing();

    void engagementDismissed();

    void engagementNotAvailable();
}
