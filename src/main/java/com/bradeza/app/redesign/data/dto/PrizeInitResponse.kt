/*
 * Carries the result of starting a prize: an error stats block, optional account info, and
 * optional prize and type ids.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.google.gson.annotations.SerializedName

@Keep
data class PrizeInitResponse (

    @SerializedName("stats")
    val stats: ErrorResponse,
    @SerializedName("account_info")
    val accountInfo: UserAccountEntity?,
    @SerializedName("prize_id")
    val prizeId: Int?,
    @SerializedName("type_id")
    val typeId: Int?

){
    /**
     * True only when the error message is present and not empty.
     */
    fun hasError() = !stats.error.isNullOrEmpty()
}
