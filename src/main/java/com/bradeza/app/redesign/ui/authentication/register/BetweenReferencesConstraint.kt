/*
 * Places a composable directly below one reference and centers it horizontally between the end
 * edge of a second reference and the parent's end edge, as a ConstraintLayout constrain block.
 */
package com.bradeza.app.redesign.ui.authentication.register

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal
class BetweenReferencesConstraint(
    private val reference: ConstrainedLayoutReference,
    private val otherReference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            top.linkTo(reference.bottom)
            start.linkTo(otherReference.end)
            end.linkTo(parent.end)
        }
    }
}
