/*
 * Places a composable directly below the given reference and makes it span the parent's full
 * width.
 */
package com.bradeza.app.redesign.ui.authentication.register

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal
class ReferenceFillWidthSecondConstraint(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            top.linkTo(reference.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)

            // The width follows the anchors, here both parent edges, instead of the composable's
            // own size. Removing this line would leave the composable centered rather than
            // stretched across the parent.
            width = Dimension.fillToConstraints
        }
    }
}
