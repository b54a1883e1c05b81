/*
 * Supplies a constrainAs block that puts a composable directly under the given reference and
 * centers it horizontally between the parent's start and end. invoke delegates to one private
 * helper.
 */
package com.bradeza.app.redesign.ui.tour

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TourContentViewStartToReference(
    private val reference: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainToReferenceStart(constrainAs)
    }

    private fun constrainToReferenceStart(constrainAs: ConstrainScope) {
        // The reference supplies only the top anchor. The bottom stays free, so the height follows
        // the content.
        constrainAs.top.linkTo(reference.bottom)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
