/*
 * Suspends until cancelled, passing each change of the pager's current page to a collector that
 * updates the selection flag and tags tutorial screens.
 */
package com.bradeza.app.redesign.ui.tour

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Update [selected] [MutableState] when [pagerState] currentPage changes.
 */
private suspend fun observePageChanges(
    pagerState: PagerState,
    selected: MutableState<Boolean>
) {
    // Equal consecutive pages are dropped before collection.
    snapshotFlow(CurrentPageSource(pagerState))
        .distinctUntilChanged()
        .collect(PageSelectedCollector<Int>(selected, pagerState))
}
