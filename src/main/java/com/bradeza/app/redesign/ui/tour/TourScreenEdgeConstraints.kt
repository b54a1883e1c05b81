/*
 * Links all four edges of a composable to the parent but keeps the default wrap-content size.
 * Content smaller than the parent therefore sits centered both horizontally and vertically.
 */
package com.bradeza.app.redesign.ui.tour

import androidx.constraintlayout.compose.ConstrainScope

internal object TourScreenEdgeConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainToParentEdges(constrainAs)
    }

    private fun constrainToParentEdges(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
