/*
 * Lists the prizes available as rewards, read from the JSON key SHELL_PRIZES.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep
import com.bradeza.app.redesign.domain.entities.RewardPrize
import com.google.gson.annotations.SerializedName

@Keep
data class RewardsResponse(
    @SerializedName("SHELL_PRIZES")
    val availableRewards: List<RewardPrize>
)
