package com.bradeza.app.redesign.ui.tour

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

/**
 * Scrolls the tour pager to page index 3.
 */
@OptIn(ExperimentalPagerApi::class)
private suspend fun scrollToPageThree(pagerState: PagerState?) {
    // Jumps without animation to the fourth page. A null state does nothing.
    pagerState?.scrollToPage(page = 3)
}
