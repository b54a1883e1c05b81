/*
 * Stateless constraint block that only pins a composable's top to the parent's top, leaving its
 * horizontal placement unconstrained.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.constraintlayout.compose.ConstrainScope

internal object SurveyHeaderTopToParent : (ConstrainScope) -> Unit {

    fun anchorTopToParent(constrainScope: ConstrainScope) {
        constrainScope.run {
            top.linkTo(parent.top)
        }
    }

    override fun invoke(p1: ConstrainScope) {
        anchorTopToParent(p1)
    }
}
