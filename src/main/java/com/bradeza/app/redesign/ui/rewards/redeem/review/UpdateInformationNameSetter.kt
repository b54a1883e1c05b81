/*
 * Stores each received name string in the shared MutableState, replacing the previous value for
 * anything reading it.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

import androidx.compose.runtime.MutableState

private class UpdateInformationNameSetter(
    private val state: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        state.value = it
    }
}
