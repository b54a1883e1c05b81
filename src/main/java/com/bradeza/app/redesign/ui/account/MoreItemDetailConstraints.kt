/*
 * Spans an element from the icon's end to the parent's end and centres it vertically between the
 * parent's top and bottom. Its width is not set here.
 */
package com.bradeza.app.redesign.ui.account

import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstrainScope

internal class MoreItemDetailConstraints(
    private val iconRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(cs: ConstrainScope) {
        with(cs) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end)
            start.linkTo(iconRef.end)
        }
    }
}
