/*
 * Fans each SDK event out to an optional wrapped listener and then to a set of added listeners, on
 * the main thread. Each callback wraps its call in an Event lambda and hands it to dispatch.
 * Dispatch runs the delivery at once when already on the main looper and otherwise posts it there,
 * so events raised on a background thread arrive later, in the order they were posted. The
 * added-listener set is static, so every manager instance delivers to the same listeners.
 */
package com.nortafen.m2m.internal;

import android.os.Handler;
import android.os.Looper;

import com.nortafen.m2m.M2MListenerInterface;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The SDK's delegate: passes every event to its own listener, if any, and to the listeners added
 * through M2MBeaconMonitor.addListener, on the main thread. Subclasses that call super keep
 * passing them.
 */
public class M2MListenerManager implements M2MListenerInterface {
    /**
     * The copy-on-write set hands the loop in dispatch a snapshot, so a callback may add or remove
     * listeners while events are being delivered. Adding the same listener twice keeps one entry.
     */
    private static final Set<M2MListenerInterface> listeners = new CopyOnWriteArraySet<>();
    /**
     * Null when built with the no-argument constructor. Otherwise this listener hears each event
     * before the added ones.
     */
    private final M2MListenerInterface listener;

    public M2MListenerManager() {
        this(null);
    }

    public M2MListenerManager(M2MListenerInterface listener) {
        this.listener = listener;
    }

    public static void addListener(M2MListenerInterface listener) {
        // Null is dropped here, so the loop in dispatch never meets a null entry.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void removeListener(M2MListenerInterface listener) {
        listeners.remove(listener);
    }

    private interface Event {
        void send(M2MListenerInterface listener);
    }

    private void dispatch(Event event) {
        Runnable delivery = () -> {
            if (listener != null) {
                event.send(listener);
            }
            // This loop variable shadows the field of the same name, so this line reaches only the
            // added listeners.
            for (M2MListenerInterface listener : listeners) {
                event.send(listener);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            new Handler(Looper.getMainLooper()).post(delivery);
        }
    }

    @Override
    public void onStartM2MService() {
        dispatch(M2MListenerInterface::onStartM2MService);
    }

    @Override
    public void onM2MServiceStopped() {
        dispatch(M2MListenerInterface::onM2MServiceStopped);
    }

    @Override
    public void onDetection(JSONObject response) {
        dispatch(l -> l.onDetection(response));
    }

    @Override
    public void onError(JSONObject error) {
        dispatch(l -> l.onError(error));
    }

    @Override
    public void onAvailableOpps(JSONObject response) {
        dispatch(l -> l.onAvailableOpps(response));
    }

    @Override
    public void onM2mDecisionWithData(JSONObject response) {
        dispatch(l -> l.onM2mDecisionWithData(response));
    }

    @Override
    public void engagementReceived() {
        dispatch(M2MListenerInterface::engagementReceived);
    }

    @Override
    public void engagementShowing() {
        dispatch(M2MListenerInterface::engagementShowing);
    }

    @Override
    public void engagementDismissed() {
        dispatch(M2MListenerInterface::engagementDismissed);
    }

    @Override
    public void engagementNotAvailable() {
        dispatch(M2MListenerInterface::engagementNotAvailable);
    }
}
