/*
 * Returns the wrapped state's current string each time it is called.
 */
package com.bradeza.app.redesign.ui.authentication.register

import androidx.compose.runtime.MutableState

private class StateValueProvider(private val state: MutableState<String>) : () -> String {
    override fun invoke(): String = state.value
}
