/*
 * Anchors a composable to the parent's bottom edge and centers it horizontally by linking start
 * and end to the parent. Its top is left free, so it grows upward from the bottom.
 */
package com.bradeza.app.redesign.ui.tour

import androidx.constraintlayout.compose.ConstrainScope

internal object TourContentViewVerticalBottom : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainVerticalAndBottom(constrainAs)
    }

    private fun constrainVerticalAndBottom(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
