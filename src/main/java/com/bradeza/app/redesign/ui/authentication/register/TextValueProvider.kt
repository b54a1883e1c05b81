/*
 * Returns the current text of a Compose state holder through readText, read fresh on every call.
 */
package com.bradeza.app.redesign.ui.authentication.register

import androidx.compose.runtime.MutableState

private class TextValueProvider(
    private val state: MutableState<String>
) : () -> String {

    override fun invoke(): String {
        return readText(state)
    }
}
