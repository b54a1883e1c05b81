/*
 * Declares a class with no members and an empty companion object.
 */
package com.bradeza.app.redesign.ui.onboarding

class PermissionsPromptsConfigHelper {

    companion object {

    }
}
