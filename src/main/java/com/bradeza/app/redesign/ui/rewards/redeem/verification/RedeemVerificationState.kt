/*
 * Closed set of redeem-verification states; InitialState and Loading carry no data, Error and
 * Success each carry a response.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.verification

import androidx.annotation.Keep
import com.bradeza.app.redesign.data.dto.ErrorResponse

@Keep
sealed class RedeemVerificationState {
    object InitialState : RedeemVerificationState()
    object Loading : RedeemVerificationState()

    @Keep
    data class Error(val error: ErrorResponse) : RedeemVerificationState()

    /**
     * Success carries its payload in the same ErrorResponse type as Error.
     */
    @Keep
    data class Success(val success: ErrorResponse) : RedeemVerificationState()
}
