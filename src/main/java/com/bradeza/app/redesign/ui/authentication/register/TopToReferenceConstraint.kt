/*
 * Positions a composable right under the given reference's bottom edge and centers it horizontally
 * between the parent's start and end edges. The width is left at its default.
 */
package com.bradeza.app.redesign.ui.authentication.register

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal
class TopToReferenceConstraint(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            top.linkTo(reference.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
