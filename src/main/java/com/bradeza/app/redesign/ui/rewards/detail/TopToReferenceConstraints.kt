/*
 * Builds a constraint block that places an element directly below a reference element and centres
 * it horizontally within the parent.
 */
package com.bradeza.app.redesign.ui.rewards.detail

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class TopToReferenceConstraints(
    private val reference: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.constrainTopToReference()
    }

    fun ConstrainScope.constrainTopToReference() {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        // Without a bottom link, the element's height stays at its content size below the
        // reference.
        top.linkTo(reference.bottom)
    }
}
