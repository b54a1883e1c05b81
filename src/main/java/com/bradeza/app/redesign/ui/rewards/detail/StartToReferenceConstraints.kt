/*
 * Builds a constraint block that places an element below a reference element, aligned to the
 * parent's start edge.
 */
package com.bradeza.app.redesign.ui.rewards.detail

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class StartToReferenceConstraints(
    private val reference: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.constrainStartToReference()
    }

    fun ConstrainScope.constrainStartToReference() {
        top.linkTo(reference.bottom)
        // With no end link, the element stays against the start edge instead of centring, and it
        // keeps its content width.
        start.linkTo(parent.start)
    }
}
