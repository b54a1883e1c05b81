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
        scope.g().linkTo(reference.a())
        // The remaining two anchors link through scope.e(), not through the reference.
        scope.f().linkTo(scope.e().d())
        scope.c().linkTo(scope.e().b())
    }
}
