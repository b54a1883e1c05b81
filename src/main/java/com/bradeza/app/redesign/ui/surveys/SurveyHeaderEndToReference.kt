/*
 * Constraint block, shaped like a constrainAs lambda, that places a composable just after the
 * reference's end edge and aligns their bottom edges.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SurveyHeaderEndToReference(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {

    fun anchorEndToReference(constrainScope: ConstrainScope) {
        constrainScope.run {
            bottom.linkTo(reference.bottom)
            start.linkTo(reference.end)
        }
    }

    override fun invoke(p1: ConstrainScope) {
        anchorEndToReference(p1)
    }
}
