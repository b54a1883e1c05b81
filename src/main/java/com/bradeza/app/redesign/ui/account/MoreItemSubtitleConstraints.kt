/*
 * Anchors an element at the parent's start and centres it vertically, with the same links as the
 * icon constraints.
 */
package com.bradeza.app.redesign.ui.account

import androidx.constraintlayout.compose.ConstrainScope

internal object MoreItemSubtitleConstraints : (ConstrainScope) -> Unit {
    override fun invoke(cs: ConstrainScope) {
        with(cs) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    }
}
