/*
 * Gives a Compose ConstraintLayout element a block of constraints: it spans the parent's width and
 * its bottom sits on the top of the given reference.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class AuthHomeScreenBottomFillReferenceAlt(val reference: ConstrainedLayoutReference): (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope): Unit = with(constraints) {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        bottom.linkTo(reference.top)
        // The height comes from the element's vertical links, and this block sets only the bottom
        // one.
        height = Dimension.fillToConstraints
    }
}
