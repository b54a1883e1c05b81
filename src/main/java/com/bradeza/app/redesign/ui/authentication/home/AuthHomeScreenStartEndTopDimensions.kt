/*
 * Anchors an element to the parent's top and stretches it across the parent's full width, while
 * its height follows its content.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object AuthHomeScreenStartEndTopDimensions: (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope): Unit = with(constraints) {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        top.linkTo(parent.top)
        // The width fills the span between the start and end links, which is the parent's full
        // width here.
        width = Dimension.fillToConstraints
        height = Dimension.wrapContent
    }
}
