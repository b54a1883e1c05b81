/*
 * Stores typed text into the shared string state after stripping every character that is not a
 * letter or digit.
 */
package com.bradeza.app.redesign.ui.authentication.register

import androidx.compose.runtime.MutableState

private class AlphanumericValueSetter(private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        // isLetterOrDigit is Unicode-aware, so non-Latin letters and digits are kept.
        val sanitized = value.filter { it.isLetterOrDigit() }
        state.value = sanitized
    }
}
