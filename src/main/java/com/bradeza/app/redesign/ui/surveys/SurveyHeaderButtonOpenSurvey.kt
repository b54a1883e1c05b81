package com.bradeza.app.redesign.ui.surveys

import androidx.navigation.NavHostController
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyEntity
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyType
import com.bradeza.app.redesign.navigation.NavigateTo

/**
 * This passes the same arguments as the other open actions. position is always "0" and the
 * first-survey flag goes as a string.
 */
internal class SurveyHeaderButtonOpenSurvey(
    private val entity: SurveyEntity,
    private val controller: NavHostController
) : () -> Unit {

    override fun invoke() {
        // The flag is true only for SurveyType.DEMOGRAPHIC.
        val isFirst = entity.type == SurveyType.DEMOGRAPHIC
        NavigateTo.SurveyWebPage.navigateToSurvey(
            nav = controller,
            url = entity.decodedUrl,
            surveyId = entity.id,
            ptValue = entity.value,
            position = "0",
            loi = entity.loi,
            isProfiler = isFirst.toString()
        )
    }
}
