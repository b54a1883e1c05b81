// Stand-in for the Brightcove player SDK's event types (not served by any registry): an emitter hands
// each emitted event to the listeners added for its type, at once on the calling thread.
package com.brightcove.player.event;

/** A component that listens and emits on the player's emitter. */
public abstract class AbstractComponent implements Component {

    protected final EventEmitter eventEmitter;

    public AbstractComponent(final EventEmitter eventEmitter, final Class<? extends Component> componentClass) {
        this.eventEmitter = eventEmitter;
    }

    protected void addListener(final String type, final EventListener listener) {
        eventEmitter.on(type, listener);
    }
}
