package com.bradeza.app.redesign.ui.account

import androidx.constraintlayout.compose.ConstrainScope

internal object SuccessGetAccountFooterConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        applyBottomEndConstraints(scope)
    }
}

/**
 * Anchors to the parent's bottom-end corner; with no top or start link, nothing pulls it away from
 * that corner.
 */
private fun applyBottomEndConstraints(receiver: ConstrainScope) {
    receiver.bottom.linkTo(receiver.parent.bottom)
    receiver.end.linkTo(receiver.parent.end)
}
