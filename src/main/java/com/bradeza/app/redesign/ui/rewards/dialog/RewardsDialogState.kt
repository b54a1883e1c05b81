/*
 * One shared Compose-observable flag for whether the rewards dialog shows, starting false.
 */
package com.bradeza.app.redesign.ui.rewards.dialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object RewardsDialogState {
    var visibleState: MutableState<Boolean> = mutableStateOf(false)
        private set
}
