/*
 * Composable that renders TourThreeScreen with the pager state it receives.
 */
package com.bradeza.app.redesign.ui.tour

import androidx.compose.runtime.Composable
import com.google.accompanist.pager.PagerState

@Composable
internal fun TourThreeContent(state: PagerState) {
    TourThreeScreen(state)
}
