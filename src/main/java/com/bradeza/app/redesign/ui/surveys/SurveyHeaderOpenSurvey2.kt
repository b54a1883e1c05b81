package com.bradeza.app.redesign.ui.surveys

import androidx.navigation.NavHostController
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyEntity
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyType
import com.bradeza.app.redesign.navigation.NavigateTo

/**
 * date is always the literal "0". isFirstSurvey is sent as text, not as a Boolean.
 */
internal class SurveyHeaderOpenSurvey2(
    private val entity: SurveyEntity,
    private val controller: NavHostController
) : () -> Unit {

    override fun invoke() {
        // Only DEMOGRAPHIC marks the first survey, matching the header label chosen in
        // SurveyHeaderContentLambda.
        val isFirst = entity.type == SurveyType.DEMOGRAPHIC
        NavigateTo.SurveyWebPage.navigateToSurvey(
            controller = controller,
            url = entity.decodedUrl,
            trackingCode = entity.id,
            value = entity.value,
            date = "0",
            loi = entity.loi,
            isFirstSurvey = isFirst.toString()
        )
    }
}
