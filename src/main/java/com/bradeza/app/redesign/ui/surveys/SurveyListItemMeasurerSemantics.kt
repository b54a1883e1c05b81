/*
 * Semantics block that sets the ConstraintLayout `Measurer` as the node's design info provider, so
 * layout design information can be read through semantics.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class SurveyListItemMeasurerSemantics(private val measurer: Measurer) :
    Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = measurer
    }
}
