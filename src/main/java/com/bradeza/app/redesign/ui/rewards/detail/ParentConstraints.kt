/*
 * Builds a constraint block that centres an element horizontally in the parent and rests it on the
 * parent's bottom edge, keeping its own size.
 */
package com.bradeza.app.redesign.ui.rewards.detail

import androidx.constraintlayout.compose.ConstrainScope

private object ParentConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.applyParentConstraints()
    }

    private fun ConstrainScope.applyParentConstraints() {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        bottom.linkTo(parent.bottom)
    }
}
