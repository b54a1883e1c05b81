/*
 * Calls setFlag(true) on the shared MutableState, the counterpart of TrailingIconHideAction.
 */
package com.bradeza.app.redesign.ui.userInformation

import androidx.compose.runtime.MutableState

class TrailingIconShowAction(private val state: MutableState<Boolean>) : () -> Unit {

    override fun invoke() = state.setFlag(true)
}
