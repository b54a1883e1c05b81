/*
 * Models the redeem review result as exactly four sealed cases: InitialState and Loading as
 * argument-free singletons, Success carrying the user account, and Error carrying the error
 * response, so a when over it can be exhaustive.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.bradeza.app.redesign.data.dto.ErrorResponse
import com.bradeza.app.redesign.domain.entities.UserAccountEntity

@Keep
@StabilityInferred(parameters = 0)
sealed class RedeemReviewState {

    @StabilityInferred(parameters = 0)
    object InitialState : RedeemReviewState()

    @StabilityInferred(parameters = 0)
    object Loading : RedeemReviewState()

    @Keep
    @StabilityInferred(parameters = 0)
    data class Success(val userInformation: UserAccountEntity) : RedeemReviewState()

    @Keep
    @StabilityInferred(parameters = 0)
    data class Error(val error: ErrorResponse) : RedeemReviewState()
}
