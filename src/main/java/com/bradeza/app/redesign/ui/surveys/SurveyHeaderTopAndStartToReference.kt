/*
 * Constraint block that puts a composable directly below the reference but against the parent's
 * start edge.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SurveyHeaderTopAndStartToReference(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {

    fun anchorTopAndStartToReference(constrainScope: ConstrainScope) {
        constrainScope.run {
            top.linkTo(reference.bottom)
            // The horizontal anchor is the parent, not the reference, so the reference's
            // horizontal position does not move this composable sideways.
            start.linkTo(parent.start)
        }
    }

    override fun invoke(p1: ConstrainScope) {
        anchorTopAndStartToReference(p1)
    }
}
