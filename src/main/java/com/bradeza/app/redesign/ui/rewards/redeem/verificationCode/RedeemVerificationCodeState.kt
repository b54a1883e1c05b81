/*
 * Closed set of states for the redeem verification-code step, so a when over them can be
 * exhaustive; only Error and Success carry a response.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.verificationCode

import androidx.annotation.Keep
import com.bradeza.app.redesign.data.dto.ErrorResponse

@Keep
sealed class RedeemVerificationCodeState {
    object InitialState : RedeemVerificationCodeState()
    object Loading : RedeemVerificationCodeState()

    @Keep
    data class Error(val error: ErrorResponse) : RedeemVerificationCodeState()

    /**
     * The userInformation payload is typed as ErrorResponse, matching Error.
     */
    @Keep
    data class Success(val userInformation: ErrorResponse) : RedeemVerificationCodeState()
}
