/*
 * Represents the steps of an information-update flow as one sealed type, so a `when` over it can
 * cover every case; the four data states also carry a name and last name.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

import androidx.annotation.Keep

@Keep
sealed class UpdateInformationState {
    object Loading : UpdateInformationState()
    object InitialState : UpdateInformationState()
    object UpdateInformationNeeded : UpdateInformationState()
    object UpdatedSuccessfully : UpdateInformationState()
    @Keep
    data class PasswordRequired(val name: String, val lastname: String) :
        UpdateInformationState()
    @Keep
    data class PasswordIncorrect(val name: String, val lastname: String) :
        UpdateInformationState()
    @Keep
    data class GoogleRequired(val name: String, val lastname: String) :
        UpdateInformationState()
    @Keep
    data class FacebookRequired(val name: String, val lastname: String) :
        UpdateInformationState()
}
