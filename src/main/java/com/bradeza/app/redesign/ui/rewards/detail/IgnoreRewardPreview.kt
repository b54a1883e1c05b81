/*
 * Provides a reward callback that accepts a RewardPrizeDetail and discards it, so invoking it has
 * no effect.
 */
package com.bradeza.app.redesign.ui.rewards.detail

import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail

private object IgnoreRewardPreview : Function1<RewardPrizeDetail, Unit> {
    override fun invoke(p1: RewardPrizeDetail) {
        ignoreReward(p1)
    }

    private fun ignoreReward(
        @Suppress("UNUSED_PARAMETER") it: RewardPrizeDetail,
    ) { // no-op for preview mode
    }
}
