// Stand-in for the LiveRail VPAID ad SDK (an ad service that no registry serves): an ad request is
// answered with an "AdError" event ("no ad") to the listeners added for it, on the main thread.
package com.liverail.library.events;

public interface VPAIDEventListener {
    void onEvent(VPAIDEvent event);
}
