package com.bradeza.app.redesign.ui.authentication.register

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * The reference is fixed at construction, and the same three links are applied on every call.
 */
private class ConstraintApplier(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // Attaches a horizontal anchor to the reference and both vertical anchors to the parent.
        scope.top.linkTo(reference.bottom)
        // The remaining two anchors link through the parent, not through the reference.
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
    }
}
