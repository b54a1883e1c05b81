/*
 * Builds a ConstraintLayout constraint block that stretches an element across the parent's width
 * and fits it vertically into the gap between two other laid-out elements.
 */
package com.bradeza.app.redesign.ui.rewards.detail

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class BetweenReferencesConstraints(
    private val topReference: ConstrainedLayoutReference,
    private val bottomReference: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {

    override fun invoke(p1: ConstrainScope) {
        p1.constrainBetweenReferences()
    }

    fun ConstrainScope.constrainBetweenReferences() {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        top.linkTo(topReference.bottom)
        bottom.linkTo(bottomReference.top)
        // Both fill dimensions size the element from its links, so it spans from topReference's
        // bottom to bottomReference's top.
        width = Dimension.fillToConstraints
        height = Dimension.fillToConstraints
    }
}
