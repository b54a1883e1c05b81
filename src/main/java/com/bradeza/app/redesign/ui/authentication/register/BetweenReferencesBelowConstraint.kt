/*
 * Places a composable directly below one reference and centers it horizontally between the
 * parent's start edge and the start edge of a second reference, as a ConstraintLayout constrain
 * block.
 */
package com.bradeza.app.redesign.ui.authentication.register

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal
class BetweenReferencesBelowConstraint(
    private val reference: ConstrainedLayoutReference,
    private val otherReference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            top.linkTo(reference.bottom)
            start.linkTo(parent.start)
            end.linkTo(otherReference.start)
        }
    }
}
