/*
 * Constraint block that centers a composable vertically in the parent by linking both its top and
 * bottom, and pins its end to the parent's end.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.constraintlayout.compose.ConstrainScope

internal object SurveyHeaderToParentFrame : (ConstrainScope) -> Unit {

    fun anchorToParentFrame(constrainScope: ConstrainScope) {
        constrainScope.run {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end)
        }
    }

    override fun invoke(p1: ConstrainScope) {
        anchorToParentFrame(p1)
    }
}
