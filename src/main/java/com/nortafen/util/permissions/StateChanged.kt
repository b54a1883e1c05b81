/*
 * Holds three private flags, all starting false, which only toString reads and prints as labelled
 * pairs.
 */
package com.nortafen.util.permissions

class StateChanged {
    private var hasLocation = false
    private var hasBackground = false
    private var hasNotification = false

    override fun toString(): String {
        return "hasLocation: $hasLocation hasBackground: $hasBackground hasNotification: $hasNotification"
    }
}
