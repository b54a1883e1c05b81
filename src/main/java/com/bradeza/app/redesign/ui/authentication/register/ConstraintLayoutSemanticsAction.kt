package com.bradeza.app.redesign.ui.authentication.register

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.a

/**
 * Holds one Measurer and passes it, with each semantics receiver, to a().
 */
private class ConstraintLayoutSemanticsAction(private val measurer: Measurer) :
    (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // Attaches the measurer to the semantics for tooling support.
        a(semantics, measurer)
    }
}
