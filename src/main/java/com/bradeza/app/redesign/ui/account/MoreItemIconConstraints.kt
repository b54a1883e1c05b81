/*
 * Pins an element to the parent's start edge and centres it vertically between the parent's top
 * and bottom.
 */
package com.bradeza.app.redesign.ui.account

import androidx.constraintlayout.compose.ConstrainScope

internal object MoreItemIconConstraints : (ConstrainScope) -> Unit {
    override fun invoke(cs: ConstrainScope) {
        with(cs) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    }
}
