/*
 * Places an element at the parent's top and centres it horizontally by linking both its start and
 * end to the parent.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.constraintlayout.compose.ConstrainScope

internal object AuthScreenTopAndStartEnd: (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope): Unit = with(constraints) {
        top.linkTo(parent.top)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }
}
