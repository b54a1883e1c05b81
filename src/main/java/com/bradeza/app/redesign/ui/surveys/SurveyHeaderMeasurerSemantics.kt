/*
 * Semantics block that sets the given ConstraintLayout Measurer as the designInfoProvider, which
 * makes the layout's constraint information readable through the semantics tree.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class SurveyHeaderMeasurerSemantics(private val measurer: Measurer) :
    (SemanticsPropertyReceiver) -> Unit {

    fun setMeasurerSemantics(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = measurer
    }

    override fun invoke(p1: SemanticsPropertyReceiver) {
        setMeasurerSemantics(p1)
    }
}
