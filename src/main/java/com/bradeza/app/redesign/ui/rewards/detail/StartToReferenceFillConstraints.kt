/*
 * Builds a constraint block that places an element below a reference element and stretches it
 * across the full width of the parent.
 */
package com.bradeza.app.redesign.ui.rewards.detail

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class StartToReferenceFillConstraints(
    private val reference: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.constrainStartToReference()
    }

    fun ConstrainScope.constrainStartToReference() {
        top.linkTo(reference.bottom)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        // fillToConstraints makes the width equal the span between the parent's start and end.
        // Height keeps its content size.
        width = Dimension.fillToConstraints
    }
}
