/*
 * Builds a constraint block that places an element directly below a reference element and centres
 * it between the parent's start and end edges.
 */
package com.bradeza.app.redesign.ui.rewards.detail

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class BottomToReferenceConstraints(
    private val reference: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.constrainBottomToReference()
    }

    fun ConstrainScope.constrainBottomToReference() {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        // Only the top edge is anchored, so the element keeps its content size.
        top.linkTo(reference.bottom)
    }
}
