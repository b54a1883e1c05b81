package com.bradeza.app.redesign.ui.surveys

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Single shared constraint block that pins an item to the parent's end and centres it vertically
 * in the parent.
 */
internal object SurveyListItemParentConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        with(p1) {
            bottom.linkTo(parent.bottom)
            top.linkTo(parent.top)
            end.linkTo(parent.end)
        }
    }
}
