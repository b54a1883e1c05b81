/*
 * Screen states for the rewards history view; only a successful load carries the current and total
 * page counts.
 */
package com.bradeza.app.redesign.ui.rewards.history

import androidx.annotation.Keep

@Keep
sealed class HistoryState {
    object InitialState: HistoryState()
    object Loading: HistoryState()
    object Failure: HistoryState()
    object EmptyState: HistoryState()

    @Keep
    data class Success(
        val currentPage: Int,
        val totalPages: Int
    ): HistoryState()
}
