/*
 * Constraint block that puts an item just before a given reference, ending at its start and
 * centred vertically in the parent.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SurveyListItemCenterConstraint(private val reference: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        with(reference) {
            // `start` here is the reference's anchor, because the reference is the receiver of
            // `with`.
            p1.end.linkTo(start)
            p1.top.linkTo(p1.parent.top)
            p1.bottom.linkTo(p1.parent.bottom)
        }
    }
}
