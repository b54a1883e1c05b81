// Stand-in for the IAB Open Measurement SDK (OM SDK, partner build; not served by a registry): ad viewability measurement is not rebuilt, the session only keeps its state.
package com.iab.omid.library.examplepartner1.adsession;

public final class AdEvents {

    private final AdSession session;

    private AdEvents(AdSession session) {
        this.session = session;
    }

    public static AdEvents createAdEvents(AdSession session) {
        if (session == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        return new AdEvents(session);
    }

    public void impressionOccurred() {
        session.impressionOccurred = true;
    }
}
