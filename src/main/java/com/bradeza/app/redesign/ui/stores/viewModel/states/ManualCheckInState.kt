/*
 * Models the manual check-in states as a closed set; only Failure carries data, an error message
 * string.
 */
package com.bradeza.app.redesign.ui.stores.viewModel.states

import androidx.annotation.Keep

@Keep
sealed class ManualCheckInState {
    object InitialState : ManualCheckInState()
    object Loading : ManualCheckInState()
    object Success : ManualCheckInState()
    object NoAdAvailable : ManualCheckInState()

    @Keep
    data class Failure(val errorMessage: String) : ManualCheckInState()
}
