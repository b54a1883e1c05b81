package com.bradeza.app.redesign.ui.tour

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

/**
 * Scrolls the tour pager to page index 2.
 */
@OptIn(ExperimentalPagerApi::class)
private suspend fun scrollToPageTwo(pagerState: PagerState?) {
    // Jumps without animation to the third page. A null state does nothing.
    pagerState?.scrollToPage(page = 2)
}
