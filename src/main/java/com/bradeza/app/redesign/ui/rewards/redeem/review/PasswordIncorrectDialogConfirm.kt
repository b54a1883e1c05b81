/*
 * Each invoke reads the shared state at that moment and passes its current text to onConfirm, so
 * the latest entry is sent.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

import androidx.compose.runtime.MutableState

private class PasswordIncorrectDialogConfirm(
    private val onConfirm: (password: String) -> Unit,
    private val state: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        onConfirm(state.value)
    }
}
