/*
 * Places a composable directly below the given reference and stretches it across the parent from
 * edge to edge.
 */
package com.bradeza.app.redesign.ui.authentication.register

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal
class ReferenceFillWidthConstraint(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            top.linkTo(reference.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)

            // fillToConstraints makes the width equal to the span between the start and end
            // anchors, which here are the two parent edges. Without it, the composable would only
            // be centered at its own width.
            width = Dimension.fillToConstraints
        }
    }
}
