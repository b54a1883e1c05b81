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
