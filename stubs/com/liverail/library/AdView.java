// Stand-in for the LiveRail VPAID ad SDK (an ad service that no registry serves): an ad request is
// answered with an "AdError" event ("no ad") to the listeners added for it, on the main thread.
package com.liverail.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.liverail.library.events.VPAIDEvent;
import com.liverail.library.events.VPAIDEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdView extends FrameLayout {

    private final Map<String, List<VPAIDEventListener>> listeners = new HashMap<String, List<VPAIDEventListener>>();
    private boolean debug;

    public AdView(final Context context) {
        super(context);
    }

    public void setDebug(final boolean debug) {
        this.debug = debug;
    }

    public void addEventListener(final String type, final VPAIDEventListener listener) {
        if (!listeners.containsKey(type)) {
            listeners.put(type, new ArrayList<VPAIDEventListener>());
        }
        listeners.get(type).add(listener);
    }

    /** Requests an ad with the given parameters; no ad is served here. */
    public void initAd(final Map<String, String> params) {
        dispatch(new VPAIDEvent("AdError", "no ad available for " + params.size() + " request parameters"));
    }

    /** Nothing was loaded, so there is nothing to start. */
    public void startAd() {
        dispatch(new VPAIDEvent("AdError", "no ad loaded"));
    }

    public void stopAd() {
        listeners.clear();
    }

    /** Seconds left of the ad: none is playing. */
    public double getAdRemainingTime() {
        return 0;
    }

    public double getAdDuration() {
        return 0;
    }

    private void dispatch(final VPAIDEvent event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final List<VPAIDEventListener> forType = listeners.get(event.getType());
                if (forType != null) {
                    for (VPAIDEventListener listener : new ArrayList<VPAIDEventListener>(forType)) {
                        listener.onEvent(event);
                    }
                }
            }
        });
    }
}
