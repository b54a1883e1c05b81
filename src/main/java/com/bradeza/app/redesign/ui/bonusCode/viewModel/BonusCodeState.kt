/*
 * Describes each stage of a bonus code request as a sealed hierarchy; both Success and Error wrap
 * an ErrorResponse.
 */
package com.bradeza.app.redesign.ui.bonusCode.viewModel

import androidx.annotation.Keep
import com.bradeza.app.redesign.data.dto.ErrorResponse

@Keep
sealed class BonusCodeState {
    object InitialState: BonusCodeState()
    object Loading: BonusCodeState()
    @Keep
    data class Success(val success: ErrorResponse): BonusCodeState()
    @Keep
    data class Error(val error: ErrorResponse) : BonusCodeState()
}
