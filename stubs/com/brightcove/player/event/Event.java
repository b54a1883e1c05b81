// Stand-in for the Brightcove player SDK's event types (not served by any registry): an emitter hands
// each emitted event to the listeners added for its type, at once on the calling thread.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {

    public final Map<String, Object> properties = new HashMap<String, Object>();
    private final String type;

    public Event(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
