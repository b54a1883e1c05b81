package com.bradeza.app.redesign.ui.tour

import androidx.compose.runtime.MutableState
import logging.AppLogger
import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.app.redesign.utils.tagScreen
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that logs each emitted page, sets [selected] to whether it is not the last page
 * of [pagerState] and tags the matching tutorial screen.
 */
internal class PageSelectedCollector<T>(
    private val selected: MutableState<Boolean>,
    private val pagerState: PagerState
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast throws ClassCastException unless T is Int, as it is in observePageChanges.
        onPageChanged(value as Int)
    }

    private fun onPageChanged(page: Int) {
        AppLogger.log("selected page:$page")
        // True on every page but the last, e.g. with pageCount 4, page 3 gives false.
        selected.value = page != pagerState.pageCount - 1
        // Pages past index 3 tag no screen.
        when (page) {
            0 -> tagScreen(AnalyticsScreens.TUTORIAL_1)
            1 -> tagScreen(AnalyticsScreens.TUTORIAL_2)
            2 -> tagScreen(AnalyticsScreens.TUTORIAL_3)
            3 -> tagScreen(AnalyticsScreens.TUTORIAL_4)
            else -> {
                // Do nothing
            }
        }
    }
}
