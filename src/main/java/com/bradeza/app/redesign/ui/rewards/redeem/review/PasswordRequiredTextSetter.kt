/*
 * Writes each received string into the shared MutableState, overwriting the old value so readers
 * of that state see the update.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

import androidx.compose.runtime.MutableState

private class PasswordRequiredTextSetter(
    private val state: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        state.value = it
    }
}
