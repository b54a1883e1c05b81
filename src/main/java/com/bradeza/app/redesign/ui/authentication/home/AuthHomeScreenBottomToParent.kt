/*
 * Pins an element to the parent's bottom edge and centres it horizontally by linking both its
 * start and end to the parent.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.constraintlayout.compose.ConstrainScope

internal object AuthHomeScreenBottomToParent: (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope): Unit = with(constraints) {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        bottom.linkTo(parent.bottom)
    }
}
