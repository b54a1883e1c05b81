/*
 * Constraint lambda that links every edge of a composable to the matching edge of its parent.
 */
package com.bradeza.app.redesign.ui.tour

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/**
 * Fills parent with content.
 */
private object FillConstraints : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) = with(p1) {
        end.linkTo(parent.end)
        start.linkTo(parent.start)
        top.linkTo(parent.top)
        bottom.linkTo(parent.bottom)
        // Without fillToConstraints the content would keep its own size and sit centered between
        // the links.
        width = Dimension.fillToConstraints
        height = Dimension.fillToConstraints
    }
}
