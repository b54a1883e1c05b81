@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // Measurer and designInfoProvider are internal to ConstraintLayout

package com.bradeza.app.redesign.ui.authentication.register

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

/**
 * Holds one Measurer and sets it as each semantics receiver's designInfoProvider.
 */
private class ConstraintLayoutSemanticsAction(private val measurer: Measurer) :
    (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // Attaches the measurer to the semantics for tooling support.
        semantics.designInfoProvider = measurer
    }
}
