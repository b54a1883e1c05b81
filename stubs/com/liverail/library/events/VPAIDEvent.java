// Stand-in for the LiveRail VPAID ad SDK (an ad service that no registry serves): an ad request is
// answered with an "AdError" event ("no ad") to the listeners added for it, on the main thread.
package com.liverail.library.events;

public class VPAIDEvent {

    private final String type;
    private final String message;

    public VPAIDEvent(final String type, final String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + ": " + message;
    }
}
