/*
 * Builds a constraint block that pins an element to the parent's top, stretches it across the
 * parent's width, and derives its height from that width.
 */
package com.bradeza.app.redesign.ui.rewards.detail

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

private object ItemConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.applyItemConstraints()
    }

    fun ConstrainScope.applyItemConstraints() {
        top.linkTo(parent.top)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        width = Dimension.fillToConstraints
        // The ratio is width to height, so an element 200 pixels wide gets 110 pixels of height.
        height = Dimension.ratio("2:1.1")
    }
}
