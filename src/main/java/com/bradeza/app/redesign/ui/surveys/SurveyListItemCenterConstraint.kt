package com.bradeza.app.redesign.ui.surveys

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Same three links as the bottom constraint, issued reference first, then the two parent links.
 */
internal class SurveyListItemCenterConstraint(private val reference: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        with(reference) {
            p1.c().linkTo(d())
            p1.b().linkTo(p1.parent.a())
            p1.g().linkTo(p1.parent.e())
        }
    }
}
