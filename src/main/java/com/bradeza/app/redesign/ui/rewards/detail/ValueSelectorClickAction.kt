/*
 * Logs a click at a fixed index, swaps the shared selected detail for that list item atomically,
 * then passes the stored selection to the callback.
 */
package com.bradeza.app.redesign.ui.rewards.detail

import kotlinx.coroutines.flow.MutableStateFlow
import logging.AppLogger
import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail

private class ValueSelectorClickAction(
    private val index: Int,
    private val selected: MutableStateFlow<RewardPrizeDetail>,
    private val onSelected: (RewardPrizeDetail) -> Unit,
    private val items: List<RewardPrizeDetail>,
) : () -> Unit {

    override fun invoke() {
        AppLogger.log("clicked index:$index")
        // Retry until the selection is swapped in atomically
        while (true) {
            val current = selected.value
            // index must lie within items; if another writer changes the value between the read
            // and the swap, compareAndSet fails and the loop retries.
            if (selected.compareAndSet(current, items[index])) break
        }
        onSelected(selected.value)
    }
}
