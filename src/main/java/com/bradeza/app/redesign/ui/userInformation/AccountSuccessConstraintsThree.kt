/*
 * Constraint block that places a child below topReference and above the parent's bottom. With no
 * size set, it keeps its default size, centred in that space.
 */
package com.bradeza.app.redesign.ui.userInformation

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class AccountSuccessConstraintsThree(private val topReference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            top.linkTo(topReference.bottom)
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
