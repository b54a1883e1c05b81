/*
 * Screen states: loading, empty, or success carrying the list of surveys to show.
 */
package com.bradeza.app.redesign.ui.surveys

import com.bradeza.app.redesign.domain.entities.bitburst.SurveyEntity

sealed class SurveyState {
    object Loading : SurveyState()
    object EmptyState : SurveyState()
    data class Success(val list: List<SurveyEntity>) : SurveyState()
}
