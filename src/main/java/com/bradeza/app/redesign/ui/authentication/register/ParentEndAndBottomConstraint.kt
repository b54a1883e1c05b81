/*
 * Anchors a composable to the parent's bottom and centers it horizontally between the parent's
 * edges. No top link is set, so the composable sits against the bottom.
 */
package com.bradeza.app.redesign.ui.authentication.register

import androidx.constraintlayout.compose.ConstrainScope

internal
object ParentEndAndBottomConstraint : (ConstrainScope) -> Unit {

    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
        }
    }
}
