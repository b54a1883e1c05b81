/*
 * Places an element directly below the given reference and centres it horizontally in the parent,
 * keeping its own measured size.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class AuthHomeScreenTopBelowReference(val reference: ConstrainedLayoutReference): (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope): Unit = with(constraints) {
        top.linkTo(reference.bottom)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }
}
