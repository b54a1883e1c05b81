/*
 * Each invoke returns the string currently held in the shared MutableState.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

import androidx.compose.runtime.MutableState

private class PasswordIncorrectTextGetter(
    private val state: MutableState<String>
) : Function0<String> {
    override fun invoke() = state.value
}
