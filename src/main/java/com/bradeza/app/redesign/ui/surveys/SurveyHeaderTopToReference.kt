/*
 * Constraint block that stacks a composable under the reference and aligns its start with the
 * reference's start, so the two share the same start edge.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SurveyHeaderTopToReference(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {

    fun anchorTopToReference(constrainScope: ConstrainScope) {
        constrainScope.run {
            top.linkTo(reference.bottom)
            start.linkTo(reference.start)
        }
    }

    override fun invoke(p1: ConstrainScope) {
        anchorTopToReference(p1)
    }
}
