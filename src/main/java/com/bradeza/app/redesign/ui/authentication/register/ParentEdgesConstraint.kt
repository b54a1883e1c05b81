/*
 * Pins a composable to the parent's top and centers it horizontally between the parent's two
 * edges. It is a single object because it needs no references.
 */
package com.bradeza.app.redesign.ui.authentication.register

import androidx.constraintlayout.compose.ConstrainScope

internal
object ParentEdgesConstraint : (ConstrainScope) -> Unit {

    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
