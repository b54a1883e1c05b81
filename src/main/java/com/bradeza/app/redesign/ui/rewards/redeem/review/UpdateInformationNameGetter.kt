/*
 * Returns the string the shared name MutableState holds at call time.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

import androidx.compose.runtime.MutableState

private class UpdateInformationNameGetter(
    private val state: MutableState<String>
) : Function0<String> {
    override fun invoke() = state.value
}
