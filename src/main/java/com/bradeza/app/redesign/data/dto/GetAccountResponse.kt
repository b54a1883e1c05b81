/*
 * Carries the account_info object, which stays null when the response omits it.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep
import com.bradeza.app.redesign.domain.entities.UserAccountEntity

@Keep
data class GetAccountResponse(val account_info: UserAccountEntity?)
