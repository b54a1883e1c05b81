/*
 * Links a composable's four edges to its ConstraintLayout parent's matching edges, which centres
 * it when it is smaller than the parent.
 */
package com.bradeza.app.redesign.ui.account

import androidx.constraintlayout.compose.ConstrainScope

internal object SuccessGetAccountContentConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        applyConstraints(scope)
    }
}

private fun applyConstraints(receiver: ConstrainScope) {
    receiver.top.linkTo(receiver.parent.top)
    receiver.start.linkTo(receiver.parent.start)
    receiver.end.linkTo(receiver.parent.end)
    receiver.bottom.linkTo(receiver.parent.bottom)
}
