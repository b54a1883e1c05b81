/*
 * Calls setFlag(false) on the shared MutableState; TrailingIconShowAction passes true instead.
 */
package com.bradeza.app.redesign.ui.userInformation

import androidx.compose.runtime.MutableState

class TrailingIconHideAction(private val state: MutableState<Boolean>) : () -> Unit {

    override fun invoke() = state.setFlag(false)
}
