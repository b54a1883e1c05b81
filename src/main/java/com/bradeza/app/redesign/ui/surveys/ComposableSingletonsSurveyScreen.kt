/*
 * Holds the survey screen's reusable composable lambdas: five lazy-list item bodies that draw
 * SurveyBlockedItem and one card body that draws a centered blocked icon. In that icon's modifier
 * chain, size fixes a 52dp box first, so the later 16dp padding on each side leaves 52 - 32 = 20dp
 * for the icon. Its tint is looked up from the checkpoints palette on each composition.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.bradeza.app.R
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.common.getMediumGray

/**
 * Its vals are initialized once, when the object is first accessed, so every caller shares the
 * same lambda instance.
 */
internal object ComposableSingletonsSurveyScreenKt {
    // Lazy list items 1 to 5 each show the same survey item
    val lambda1: @Composable LazyItemScope.() -> Unit = {
        SurveyBlockedItem()
    }

    val lambda2: @Composable LazyItemScope.() -> Unit = {
        SurveyBlockedItem()
    }

    val lambda3: @Composable LazyItemScope.() -> Unit = {
        SurveyBlockedItem()
    }

    val lambda4: @Composable LazyItemScope.() -> Unit = {
        SurveyBlockedItem()
    }

    val lambda5: @Composable LazyItemScope.() -> Unit = {
        SurveyBlockedItem()
    }

    // Card content: centered "blocked" icon tinted medium gray
    val lambda6: @Composable ColumnScope.() -> Unit = {
        val modifier = Modifier
            .size(52.dp)
            .align(Alignment.CenterHorizontally)
            .padding(16.dp)
        Icon(
            painter = painterResource(R.drawable.icon_blocked),
            contentDescription = "",
            modifier = modifier,
            tint = getMediumGray(getCheckpointsPalette())
        )
    }
}
