package com.bradeza.app.redesign.ui.tour

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Align content to top-start corner of parent.
 */
private object TopStartConstraints : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) = with(p1) {
        // With no end or bottom link, content keeps its own size at the top-start corner.
        top.linkTo(parent.top)
        start.linkTo(parent.start)
    }
}
