/*
 * Constraint block that pins an item to the parent's start and centres it vertically on a given
 * reference rather than on the parent.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SurveyListItemStartConstraint(private val reference: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        with(reference) {
            p1.start.linkTo(p1.parent.start)
            // `bottom` and `top` belong to the reference, so the item's vertical position follows
            // that reference.
            p1.bottom.linkTo(bottom)
            p1.top.linkTo(top)
        }
    }
}
