/*
 * Writes each received string to the wrapped state unchanged, with no filtering.
 */
package com.bradeza.app.redesign.ui.authentication.register

import androidx.compose.runtime.MutableState

private class StateValueSetter(private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        state.value = value
    }
}
