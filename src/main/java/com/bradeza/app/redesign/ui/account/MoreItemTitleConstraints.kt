/*
 * Anchors an element at the parent's start and links its top and bottom to the parent, which
 * centres it vertically.
 */
package com.bradeza.app.redesign.ui.account

import androidx.constraintlayout.compose.ConstrainScope

internal object MoreItemTitleConstraints : (ConstrainScope) -> Unit {
    override fun invoke(cs: ConstrainScope) {
        with(cs) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    }
}
