/*
 * Provides a callback that logs a chosen RewardPrizeDetail and stores it as the value of a shared
 * state flow. Collectors of that flow then see the new selection.
 */
package com.bradeza.app.redesign.ui.rewards.detail

import kotlinx.coroutines.flow.MutableStateFlow
import logging.AppLogger
import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail

private class RewardSelectionHandler(
    private val selectedReward: MutableStateFlow<RewardPrizeDetail?>,
) : Function1<RewardPrizeDetail, Unit> {
    override fun invoke(p1: RewardPrizeDetail) {
        onRewardSelected(p1)
    }

    fun onRewardSelected(reward: RewardPrizeDetail) {
        AppLogger.log("onSelected index:" + reward)
        // Retry until the selection is swapped in atomically
        while (true) {
            val current = selectedReward.value
            // compareAndSet fails when another writer changes the value between the read and the
            // swap. The loop then rereads the value and tries again.
            if (selectedReward.compareAndSet(current, reward)) break
        }
    }
}
