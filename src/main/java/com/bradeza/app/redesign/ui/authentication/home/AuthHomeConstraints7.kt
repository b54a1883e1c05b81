/*
 * Places a composable below the given reference and stretches it across the parent's full width,
 * from start edge to end edge.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import kotlin.jvm.internal.Lambda

internal class AuthHomeConstraints7(
    private val reference: ConstrainedLayoutReference
) : Lambda<Unit>(1), (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) = with(constrainAs) {
        top.linkTo(reference.bottom)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        // Without fillToConstraints the item would keep its measured width and only be centred
        // between the two horizontal links.
        width = Dimension.fillToConstraints
    }

}
