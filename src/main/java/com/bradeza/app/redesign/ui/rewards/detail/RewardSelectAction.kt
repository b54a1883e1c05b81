/*
 * Provides a zero-argument callback that passes the reward currently held in a state flow to
 * onSelected.
 */
package com.bradeza.app.redesign.ui.rewards.detail

import kotlinx.coroutines.flow.MutableStateFlow
import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail

private class RewardSelectAction(
    private val selectedReward: MutableStateFlow<RewardPrizeDetail?>?,
    private val onSelected: (RewardPrizeDetail) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        selectReward()
    }

    private fun selectReward() {
        // Nothing happens when the flow is null or holds null, so onSelected only ever receives a
        // non-null reward.
        selectedReward?.value?.let {
            onSelected(it)
        }
    }
}
