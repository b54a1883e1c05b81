/*
 * Replaces the shared MutableState value with each received string, so anything reading that state
 * sees the new text.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

import androidx.compose.runtime.MutableState

private class PasswordIncorrectTextSetter(
    private val state: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        state.value = it
    }
}
