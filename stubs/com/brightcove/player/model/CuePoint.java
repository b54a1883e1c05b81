// Stand-in for the Brightcove player SDK's event types (not served by any registry): an emitter hands
// each emitted event to the listeners added for its type, at once on the calling thread.
package com.brightcove.player.model;

/** A point in a video where something happens, such as an ad break ("AD"). */
public class CuePoint {

    private final String type;

    public CuePoint(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
