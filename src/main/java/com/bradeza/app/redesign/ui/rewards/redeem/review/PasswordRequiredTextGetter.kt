/*
 * Returns whatever string the shared MutableState holds at the moment of invocation.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

import androidx.compose.runtime.MutableState

private class PasswordRequiredTextGetter(
    private val state: MutableState<String>
) : Function0<String> {
    override fun invoke() = state.value
}
