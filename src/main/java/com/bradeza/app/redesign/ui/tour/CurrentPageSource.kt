package com.bradeza.app.redesign.ui.tour

import com.google.accompanist.pager.PagerState

/**
 * Source function referencing current page of [state].
 */
internal class CurrentPageSource(
    private val state: PagerState
) : () -> Int {
    override fun invoke(): Int {
        // Reading currentPage here lets snapshotFlow re-emit whenever the page changes.
        return state.currentPage
    }
}
