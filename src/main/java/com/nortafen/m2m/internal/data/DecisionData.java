package com.nortafen.m2m.internal.data;

import org.json.JSONObject;

/**
 * The actions of the last server decision that are still waiting: a local push and an
 * interstitial. Each is an empty object when none is waiting.
 */
public class DecisionData {
    private JSONObject localPushData = new JSONObject();
    private JSONObject interstitialData = new JSONObject();

    public synchronized JSONObject getLocalPushData() {
        return localPushData;
    }

    public synchronized void setLocalPushData(JSONObject localPushData) {
        this.localPushData = localPushData == null ? new JSONObject() : localPushData;
    }

    public synchronized JSONObject getInterstitialData() {
        return interstitialData;
    }

    public synchronized void setInterstitialData(JSONObject interstitialData) {
        this.interstitialData = interstitialData == null ? new JSONObject() : interstitialData;
    }
}
