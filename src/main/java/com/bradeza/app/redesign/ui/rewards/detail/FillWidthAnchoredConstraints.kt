/*
 * Builds a constraint block that places an element below a reference element and spans the full
 * width of the parent.
 */
package com.bradeza.app.redesign.ui.rewards.detail

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class FillWidthAnchoredConstraints(
    private val reference: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.applyFillWidthConstraints()
    }

    private fun ConstrainScope.applyFillWidthConstraints() {
        top.linkTo(reference.bottom)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        // With fillToConstraints, the start and end links set the width. Height keeps its default
        // content size because no vertical size is set.
        width = Dimension.fillToConstraints
    }
}
