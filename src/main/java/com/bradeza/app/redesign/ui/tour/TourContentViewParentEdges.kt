/*
 * Pins a composable to the parent's top and centers it horizontally by linking both start and end
 * to the parent. No bottom link is set, so the height wraps the content.
 */
package com.bradeza.app.redesign.ui.tour

import androidx.constraintlayout.compose.ConstrainScope

internal object TourContentViewParentEdges : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainToParentEdges(constrainAs)
    }

    private fun constrainToParentEdges(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
