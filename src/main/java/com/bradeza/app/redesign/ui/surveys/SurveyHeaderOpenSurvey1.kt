package com.bradeza.app.redesign.ui.surveys

import androidx.navigation.NavHostController
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyEntity
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyType
import com.bradeza.app.redesign.navigation.NavigateTo

/**
 * Opening the web page always sends position as the literal "0", and isProfiler as the string
 * "true" or "false".
 */
internal class SurveyHeaderOpenSurvey1(
    private val entity: SurveyEntity,
    private val controller: NavHostController
) : () -> Unit {

    override fun invoke() {
        // Only a DEMOGRAPHIC survey counts as the first survey; every other type sends "false".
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
