/*
 * Returns the string currently stored in the shared last-name MutableState on every call.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

import androidx.compose.runtime.MutableState

private class UpdateInformationLastNameGetter(
    private val state: MutableState<String>
) : Function0<String> {
    override fun invoke() = state.value
}
