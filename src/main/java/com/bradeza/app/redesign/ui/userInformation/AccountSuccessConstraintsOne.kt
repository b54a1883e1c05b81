/*
 * Constraint block for a ConstraintLayout child that sits between the parent's top and the top of
 * bottomReference, spanning the parent's full width.
 */
package com.bradeza.app.redesign.ui.userInformation

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class AccountSuccessConstraintsOne(private val bottomReference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(bottomReference.top)
            // fillToConstraints stretches the width between the start and end links, while the
            // height keeps its default.
            width = Dimension.fillToConstraints
        }
    }
}
