/*
 * Sealed set of screen states: initial, loading, success holding the user's account entity, or
 * error holding an ErrorResponse, so `when` expressions over it need no else branch.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.confirmation

import androidx.annotation.Keep
import com.bradeza.app.redesign.data.dto.ErrorResponse
import com.bradeza.app.redesign.domain.entities.UserAccountEntity

@Keep
sealed class RedeemConfirmationCodeState {
    @Keep
    data class Success(val userInformation: UserAccountEntity) : RedeemConfirmationCodeState()

    @Keep
    data class Error(val error: ErrorResponse) : RedeemConfirmationCodeState()

    object Loading : RedeemConfirmationCodeState()
    object InitialState : RedeemConfirmationCodeState()
}
