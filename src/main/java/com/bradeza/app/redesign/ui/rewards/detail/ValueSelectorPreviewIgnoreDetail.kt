/*
 * Callback that takes a reward prize detail and ignores it, for previews.
 */
package com.bradeza.app.redesign.ui.rewards.detail

import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail

private object ValueSelectorPreviewIgnoreDetail : (RewardPrizeDetail) -> Unit {
    override fun invoke(noop: RewardPrizeDetail) {
        // Preview only, nothing to do
    }
}
