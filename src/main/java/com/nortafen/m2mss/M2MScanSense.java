package com.nortafen.m2mss;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2mss.data.M2MScanState;
import com.nortafen.m2mss.manager.M2MScanRequestManager;

import java.util.ArrayDeque;

import org.json.JSONArray;
import org.json.JSONObject;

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
     * Product requests in the order asked, each {locationId, listener}; the first one is running.
     */
    private static final ArrayDeque<Object[]> productRequests = new ArrayDeque<>();

    /**
     * Hands the running product request its answer (its location's products, or an error for its
     * location), then starts the next one.
     */
    private static final M2MScanSenseListener productAnswers = new M2MScanSenseListener() {
        @Override
        public void onAvailableProducts(String locationId, JSONArray products) {
            Object[] request = productRequests.peek();
            if (request != null && request[0].equals(locationId)) {
                answerProductRequest().onAvailableProducts(locationId, products);
            }
        }

        @Override
        public void onError(JSONObject error) {
            Object[] request = productRequests.peek();
            if (request != null && request[0].equals(error.optString("location_id"))) {
                answerProductRequest().onError(error);
            }
        }
    };

    /**
     * Asks for the products of the location, one location at a time in the order asked; they
     * arrive in the listener's onAvailableProducts, a failure in its onError.
     */
    public static void requestProducts(String locationId, M2MScanListenerInterface listener) {
        addListener(productAnswers);
        synchronized (productRequests) {
            productRequests.add(new Object[]{locationId, listener});
            if (productRequests.size() > 1) {
                return;
            }
        }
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
     * Takes the running request off the queue, starts the next one and returns the listener that
     * waits for the answer.
     */
    private static M2MScanListenerInterface answerProductRequest() {
        Object[] answered;
        Object[] next;
        synchronized (productRequests) {
            answered = productRequests.poll();
            next = productRequests.peek();
        }
        if (next != null) {
            M2MScanRequestManager.startProductRequest((String) next[0]);
        }
        return (M2MScanListenerInterface) answered[1];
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
