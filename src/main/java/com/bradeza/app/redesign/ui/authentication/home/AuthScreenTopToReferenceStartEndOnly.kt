/*
 * Places an element just below the given reference and centres it horizontally in the parent; the
 * order of the links does not change the result.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class AuthScreenTopToReferenceStartEndOnly(val reference: ConstrainedLayoutReference): (ConstrainScope) -> Unit {
    override fun invoke(c: ConstrainScope): Unit = with(c) {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        top.linkTo(reference.bottom)
    }
}
