/*
 * Holds three private flags, all starting false, that only toString reads and prints as labelled
 * pairs.
 */
package com.nortafen.util.permissions

class PermissionPromptState {
    private var hasLocation = false
    private var hasNotification = false
    private var isSet = false

    override fun toString(): String {
        return "hasLocation: $hasLocation hasNotification: $hasNotification isSet: $isSet"
    }
}
