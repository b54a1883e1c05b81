/*
 * Returns the current text of a Compose state holder, read through readEmailText and read fresh on
 * every call.
 */
package com.bradeza.app.redesign.ui.authentication.register

import androidx.compose.runtime.MutableState

private class NameValueProvider(
    private val state: MutableState<String>
) : () -> String {

    override fun invoke(): String {
        return readEmailText(state)
    }
}
