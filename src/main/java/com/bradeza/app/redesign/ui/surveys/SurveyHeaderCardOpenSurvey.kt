/*
 * Opens the survey's web page when invoked, passing the entity's decoded URL, id, value and loi
 * through unchanged.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.navigation.NavHostController
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyEntity
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyType
import com.bradeza.app.redesign.navigation.NavigateTo

/**
 * position is always the literal "0". isProfiler is sent as text, not as a Boolean.
 */
internal class SurveyHeaderCardOpenSurvey(
    private val entity: SurveyEntity,
    private val controller: NavHostController
) : () -> Unit {

    override fun invoke() {
        // The flag is true only for DEMOGRAPHIC surveys: a DEMOGRAPHIC entity sends isProfiler
        // "true", and every other type sends "false".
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
