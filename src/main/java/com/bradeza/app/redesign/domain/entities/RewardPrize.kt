/*
 * A prize tier that Gson reads from upper-case JSON keys. Its minimum points are kept as a String,
 * and it nests RewardPrizeDetail entries.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RewardPrize(
    @SerializedName("PRIZE_ID")
    val prizeId: String,
    @SerializedName("PRIZE_NAME")
    val prizeName: String,
    @SerializedName("MIN_PT")
    val minimumPoints: String,
    @SerializedName("TYPE_ID")
    val typeId: String,
    @SerializedName("REAL_PRIZES")
    val prizes: List<RewardPrizeDetail>
)
