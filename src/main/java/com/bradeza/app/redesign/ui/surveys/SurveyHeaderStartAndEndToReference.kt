/*
 * Constraint block that pins a composable's start to the reference's end and aligns both bottoms,
 * making the same two links as SurveyHeaderEndToReference in the opposite order.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SurveyHeaderStartAndEndToReference(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {

    fun anchorStartAndEndToReference(constrainScope: ConstrainScope) {
        constrainScope.run {
            start.linkTo(reference.end)
            bottom.linkTo(reference.bottom)
        }
    }

    override fun invoke(p1: ConstrainScope) {
        anchorStartAndEndToReference(p1)
    }
}
