/*
 * Places a composable right under the given reference and centres it horizontally in the parent,
 * as a constrainAs block.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import kotlin.jvm.internal.Lambda

/**
 * Arity 1 matches the single ConstrainScope parameter of invoke.
 */
internal class AuthHomeConstraints4(
    private val reference: ConstrainedLayoutReference
) : Lambda<Unit>(1), (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) = with(constrainAs) {
        top.linkTo(reference.bottom)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }

}
