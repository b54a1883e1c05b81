/*
 * Composable that renders TourOneScreen with the pager state it receives.
 */
package com.bradeza.app.redesign.ui.tour

import androidx.compose.runtime.Composable
import com.google.accompanist.pager.PagerState

@Composable
internal fun TourOneContent(state: PagerState) {
    TourOneScreen(state)
}
