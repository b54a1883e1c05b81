/*
 * Puts a composable directly below the given reference and centres it between the parent's start
 * and end edges.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import kotlin.jvm.internal.Lambda

/**
 * The superclass arity of 1 matches invoke's one ConstrainScope argument.
 */
internal class AuthHomeConstraints6(
    private val reference: ConstrainedLayoutReference
) : Lambda<Unit>(1), (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) = with(constrainAs) {
        top.linkTo(reference.bottom)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }

}
