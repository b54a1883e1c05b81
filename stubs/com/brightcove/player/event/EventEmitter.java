// Stand-in for the Brightcove player SDK's event types (not served by any registry): an emitter hands
// each emitted event to the listeners added for its type, at once on the calling thread.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {

    private final Map<String, List<EventListener>> listeners = new HashMap<String, List<EventListener>>();

    public void on(final String type, final EventListener listener) {
        if (!listeners.containsKey(type)) {
            listeners.put(type, new ArrayList<EventListener>());
        }
        listeners.get(type).add(listener);
    }

    public void emit(final String type) {
        emit(type, new HashMap<String, Object>());
    }

    public void emit(final String type, final Map<String, Object> properties) {
        final Event event = new Event(type);
        event.properties.putAll(properties);
        final List<EventListener> forType = listeners.get(type);
        if (forType != null) {
            for (EventListener listener : new ArrayList<EventListener>(forType)) {
                listener.processEvent(event);
            }
        }
    }
}
