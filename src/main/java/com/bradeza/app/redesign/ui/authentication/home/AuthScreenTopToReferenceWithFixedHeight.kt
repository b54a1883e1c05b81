/*
 * Places an element below the given reference and centres it horizontally in the parent, with a
 * fixed width.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class AuthScreenTopToReferenceWithFixedHeight(val reference: ConstrainedLayoutReference): (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope): Unit = with(constraints) {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        top.linkTo(reference.bottom)
        // The height comes from the element's vertical links, and this block sets only the top
        // one.
        height = Dimension.fillToConstraints
        // The width is fixed at 60 dp and is not stretched between the start and end links.
        width = Dimension.value(60.dp)
    }
}
