/*
 * Models the screen states of the available-rewards list: four stateless objects for initial,
 * empty, loading and failure, plus Success carrying the prize list.
 */
package com.bradeza.app.redesign.ui.rewards.available

import androidx.annotation.Keep
import com.bradeza.app.redesign.domain.entities.RewardPrize

@Keep
sealed class AvailableRewardsState {
    object InitialState : AvailableRewardsState()
    object EmptyState : AvailableRewardsState()
    object Loading : AvailableRewardsState()
    object Failure : AvailableRewardsState()
    @Keep
    data class Success(val elements: List<RewardPrize>) : AvailableRewardsState()
}
