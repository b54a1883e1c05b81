/*
 * Supplies a constrainAs block that places a composable directly below the given reference and
 * centers it horizontally in the parent. invoke hands the scope to one private helper.
 */
package com.bradeza.app.redesign.ui.tour

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TourContentViewEndToReference(
    private val reference: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainToReferenceEnd(constrainAs)
    }

    private fun constrainToReferenceEnd(constrainAs: ConstrainScope) {
        // Only the top edge is tied to the reference and no bottom link is set, so the height
        // wraps the content.
        constrainAs.top.linkTo(reference.bottom)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
