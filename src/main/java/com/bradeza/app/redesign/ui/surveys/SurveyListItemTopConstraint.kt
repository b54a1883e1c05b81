/*
 * Constraint block that places an item after a given reference's end, with its top aligned to the
 * parent's top.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SurveyListItemTopConstraint(private val reference: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        with(reference) {
            p1.start.linkTo(end)
            // No bottom link is made, so nothing pulls the item down and it stays at the parent's
            // top.
            p1.top.linkTo(p1.parent.top)
        }
    }
}
