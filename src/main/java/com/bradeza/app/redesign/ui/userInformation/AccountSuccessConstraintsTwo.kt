/*
 * Constraint block for a child bounded above by topReference's bottom and below by
 * bottomReference's top. It is horizontally centred between the parent's edges.
 */
package com.bradeza.app.redesign.ui.userInformation

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class AccountSuccessConstraintsTwo(
    private val topReference: ConstrainedLayoutReference,
    private val bottomReference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            top.linkTo(topReference.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(bottomReference.top)
            // fillToConstraints makes the height span the whole gap between the two references
            // instead of wrapping its content.
            height = Dimension.fillToConstraints
        }
    }
}
