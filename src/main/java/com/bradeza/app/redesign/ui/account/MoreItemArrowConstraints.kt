/*
 * Places an element between the icon's end and the arrow's start and centres it vertically in the
 * parent. With fillToConstraints, its width stretches to fill exactly that horizontal gap,
 * whatever its content.
 */
package com.bradeza.app.redesign.ui.account

import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal class MoreItemArrowConstraints(
    private val iconRef: ConstrainedLayoutReference,
    private val arrowRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(cs: ConstrainScope) {
        with(cs) {
            start.linkTo(iconRef.end)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(arrowRef.start)
            width = Dimension.fillToConstraints
        }
    }
}
