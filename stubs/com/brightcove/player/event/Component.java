// Stand-in for the Brightcove player SDK's event types (not served by any registry): an emitter hands
// each emitted event to the listeners added for its type, at once on the calling thread.
package com.brightcove.player.event;

/** Marks a class that takes part in the player's events. */
public interface Component {
}
