package com.bradeza.app.redesign.ui.surveys

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Links one anchor to the given reference and the other two to the parent.
 */
internal class SurveyListItemEndConstraint(private val reference: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        with(reference) {
            p1.f().linkTo(b())
            p1.g().linkTo(p1.parent.e())
            p1.b().linkTo(p1.parent.a())
        }
    }
}
