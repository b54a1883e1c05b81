package com.bradeza.app.redesign.ui.surveys

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Links two anchors to the parent, then one to the given reference.
 */
internal class SurveyListItemBottomConstraint(private val reference: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        with(reference) {
            p1.b().linkTo(p1.parent.a())
            p1.g().linkTo(p1.parent.e())
            p1.c().linkTo(d())
        }
    }
}
