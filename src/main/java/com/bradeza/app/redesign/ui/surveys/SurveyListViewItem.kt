package com.bradeza.app.redesign.ui.surveys

import androidx.compose.foundation.lazy.LazyListScope
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyEntity

internal fun LazyListScope.SurveyListViewItem(
    survey: SurveyEntity,
    navController: NavHostController,
    items: List<SurveyEntity>,
    index: Int
) {
    item {
        // The position passed on is 1-based, while checkPromotedPosition gets the list size and the 0-based
        // index.
        SurveyListItem(survey, navController, checkPromotedPosition(items.size, index), index + 1)
    }
}
