package com.bradeza.app.redesign.ui.surveys

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Draws a white circle at the centre with a radius of 0.8 of size.height, so a height of 100 gives 80.
 */
internal object SurveyListItemBackground : Function1<DrawScope, Unit> {
    override fun invoke(
        drawBehind: DrawScope
    ) {
        drawBehind.drawCircle(
            color = Color.White,
            radius = drawBehind.size.height * 0.8f
        )
    }
}
