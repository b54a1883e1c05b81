package com.nortafen.m2mss;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2mss.data.M2MScanState;
import com.nortafen.m2mss.manager.M2MScanRequestManager;

/**
 * Public entry point of ScanSense, the in-store product scanning feature.
 */
public final class M2MScanSense {
    /**
     * Held until the SDK has a context and config, then stored there.
     */
    private static String publisherUserId = null;
    private static final int SCANNER_REQUEST = 0x5ca;
    private static android.app.Activity scannerParent = null;

    private M2MScanSense() {
    }

    public static void addListener(M2MScanListenerInterface listener) {
        M2MScanState.getInstance().getListenerManager().register(listener);
    }

    public static void removeListener(M2MScanListenerInterface listener) {
        M2MScanState.getInstance().getListenerManager().unregister(listener);
    }

    /**
     * Registers the listener and asks for the products of the location; they arrive in
     * onAvailableProducts.
     */
    public static void requestProducts(String locationId, M2MScanListenerInterface listener) {
        addListener(listener);
        M2MScanRequestManager.startProductRequest(locationId);
    }

    /**
     * Registers the listener and asks for the stores that offer scans; they arrive in
     * onAvailableScanLocations.
     */
    public static void requestScanLocations(M2MScanListenerInterface listener) {
        addListener(listener);
        M2MScanRequestManager.startScanLocationRequest();
    }

    /**
     * Opens the scanner for one product at one store; didShowScanner follows.
     */
    public static void showScanner(android.app.Activity activity, org.json.JSONObject location, org.json.JSONObject product) {
        android.content.Intent intent = new android.content.Intent(activity, com.nortafen.m2mss.view.M2MSSActivity.class);
        intent.putExtra("location", location.toString());
        intent.putExtra("product", product.toString());
        intent.putExtra("action", com.nortafen.m2mss.manager.M2MScanManager.scanMode);
        activity.startActivityForResult(intent, SCANNER_REQUEST);
        scannerParent = activity;
        M2MScanState.getInstance().getListenerManager().didShowScanner();
    }

    /**
     * Closes the scanner opened by showScanner, if it is still open; onScanSenseDismissed follows.
     */
    public static void dismissScanner() {
        if (scannerParent != null) {
            scannerParent.finishActivity(SCANNER_REQUEST);
            scannerParent = null;
            M2MScanState.getInstance().getListenerManager().onScanSenseDismissed();
        }
    }

    /**
     * The campaign the user came from, sent as the "campaign_uri" keyword with every ScanSense
     * request.
     */
    public static void setCampaignUri(String campaignUri) {
        java.util.Map<String, String> keywords = new java.util.HashMap<String, String>();
        if (State.getInstance().getKeywords() != null) {
            keywords.putAll(State.getInstance().getKeywords());
        }
        keywords.put("campaign_uri", campaignUri);
        State.getInstance().setKeywords(keywords);
    }

    /**
     * The publisher's id of the user; a changed id forces a new init once the SDK is set up.
     */
    public static void setPublisherUserId(String userId) {
        publisherUserId = userId;
        applyPublisherUserId();
    }

    /**
     * Stores a pending publisher user id once the SDK has a context; M2MBeaconMonitor calls it
     * after initApplication.
     */
    public static void applyPublisherUserId() {
        if (publisherUserId != null && State.getInstance().getContext() != null) {
            M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(State.getInstance().getContext());
            config.setPublisherUserId(publisherUserId);
            config.persist(State.getInstance().getContext());
            publisherUserId = null;
        }
    }
}
