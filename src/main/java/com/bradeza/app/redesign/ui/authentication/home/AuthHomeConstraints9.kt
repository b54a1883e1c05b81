/*
 * Anchors a composable under the given reference and makes it span the whole width between the
 * parent's start and end edges.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import kotlin.jvm.internal.Lambda

internal class AuthHomeConstraints9(
    private val reference: ConstrainedLayoutReference
) : Lambda<Unit>(1), (ConstrainScope) -> Unit {
        override fun invoke(constrainAs: ConstrainScope) = with(constrainAs) {
            top.linkTo(reference.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // fillToConstraints sizes the width to the gap between the start and end links, so the
            // item fills the parent instead of being centred at its own size.
            width = Dimension.fillToConstraints
        }

}
