/*
 * Jumps the given pager to index 1 without animation; a null receiver does nothing.
 */
package com.bradeza.app.redesign.ui.tour

import com.google.accompanist.pager.PagerState

internal suspend fun PagerState?.scrollToSecondPage() {
    this?.scrollToPage(1)
}
