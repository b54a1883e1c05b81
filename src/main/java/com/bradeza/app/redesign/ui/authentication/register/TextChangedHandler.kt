/*
 * Stores each new text value from an input callback into the backing Compose state through
 * writeText.
 */
package com.bradeza.app.redesign.ui.authentication.register

import androidx.compose.runtime.MutableState

private class TextChangedHandler(
    private val state: MutableState<String>
) : (String) -> Unit {

    override fun invoke(newValue: String) {
        writeText(state, newValue)
    }
}
