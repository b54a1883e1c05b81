/*
 * Overwrites the shared MutableState with each received last-name string, so anything reading it
 * sees the new value.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

import androidx.compose.runtime.MutableState

private class UpdateInformationLastNameSetter(
    private val state: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        state.value = it
    }
}
