package com.bradeza.app.redesign.ui.tour

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Align content to bottom-end corner of parent.
 */
private object EndBottomConstraints : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) = with(p1) {
        // With no start or top link, content keeps its own size at the bottom-end corner.
        end.linkTo(parent.end)
        bottom.linkTo(parent.bottom)
    }
}
