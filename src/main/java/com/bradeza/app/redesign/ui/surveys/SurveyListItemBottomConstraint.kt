/*
 * Constraint block that centres an item vertically in the parent and places its end against the
 * start of a given reference.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SurveyListItemBottomConstraint(private val reference: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        // Inside this block a bare `start` resolves to the reference's start anchor, not to the
        // constrained item's.
        with(reference) {
            p1.top.linkTo(p1.parent.top)
            p1.bottom.linkTo(p1.parent.bottom)
            p1.end.linkTo(start)
        }
    }
}
