/*
 * Links an element's top and bottom to the parent's, which centres it vertically; this block
 * leaves its horizontal placement unset.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.constraintlayout.compose.ConstrainScope

internal object AuthHomeScreenVerticalToParent: (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope): Unit = with(constraints) {
        top.linkTo(parent.top)
        bottom.linkTo(parent.bottom)
    }
}
