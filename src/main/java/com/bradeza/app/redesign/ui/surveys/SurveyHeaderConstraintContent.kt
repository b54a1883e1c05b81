/*
 * Lays out one survey header inside a ConstraintLayout scope that the caller supplies. The work is
 * kept in a stored composable lambda, and `invoke` runs it with the Composer and change flags that
 * Compose passes in. The lambda first resets the scope and creates six references. It then places
 * a clickable card, the survey value, a points label, a clock icon, a length label and a button.
 * Each one is tied by constraint objects either to the parent or to an element placed earlier. The
 * card and the button each open the survey through their own `SurveyHeaderOpenSurvey1` built from
 * the same survey and nav controller.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.navigation.NavHostController
import com.bradeza.app.R
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyEntity
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.checkpointsPalette
import com.bradeza.app.redesign.ui.common.darkCyan

/**
 * Composable body for one survey header, laid out in the caller's ConstraintLayout scope.
 */
class SurveyHeaderConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val index: Int,
    private val survey: SurveyEntity,
    private val navController: NavHostController
) : Function2<Composer, Int, Unit> {
    /**
     * The lambda is built once per instance and captures `scope`, `survey` and `navController`, so
     * every recomposition draws the values given at construction.
     */
    private val content: @Composable () -> Unit = {
        with(scope) {
            // reset clears earlier helpers, so createRefs and every constraint below must come
            // after it. The enclosing ConstraintLayout remeasures when the helpers change.
            reset()
            // The six references are handed out in order, so adding an element means adding a name
            // here in the matching position before it is used in any constraint.
            val (cardRef, titleRef, pointsRef, clockRef, loiRef, buttonRef) = createRefs()
            // The card body comes from `SurveyHeaderContentLambda(survey)`, invoked with the
            // card's column scope as its receiver. A zero default elevation leaves the card flat
            // against whatever is behind it.
            Card(
                shape = RoundedCornerShape(topStart = 16.dp, bottomEnd = 16.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                modifier = Modifier
                    .padding(4.dp)
                    .clickable(onClick = SurveyHeaderOpenSurvey1(survey, navController))
                    .constrainAs(cardRef, SurveyHeaderTopToParent),
                content = {
                    SurveyHeaderContentLambda(survey)(this)
                },
                elevation = CardDefaults.cardElevation(
                    defaultElevation = 0.dp
                )
            )
            // Shows `survey.value` in enlarged h1 text. The constraint object is remembered with
            // `cardRef` as its key, so a new one is built only when that reference changes.
            Text(
                text = survey.value.toString(),
                style = TextStyles.h1.copy(fontSize = 44.sp),
                modifier = Modifier
                    .padding(start = 16.dp)
                    .constrainAs(titleRef, remember(cardRef) { SurveyHeaderTopToReference(cardRef) })
            )
            // The points label is anchored to `titleRef`, so it moves whenever the value text is
            // resized.
            Text(
                text = stringResource(id = R.string.survey_screen_points_text),
                style = TextStyles.smallMedium,
                modifier = Modifier
                    .padding(start = 4.dp, bottom = 4.dp)
                    .constrainAs(pointsRef, remember(titleRef) { SurveyHeaderEndToReference(titleRef) })
            )
            // An empty `contentDescription` gives the clock icon no spoken label of its own.
            Icon(
                painter = painterResource(id = R.drawable.icon_clock),
                contentDescription = "",
                tint = checkpointsPalette.darkCyan,
                modifier = Modifier
                    .padding(start = 16.dp, bottom = 16.dp)
                    .constrainAs(clockRef, remember(titleRef) { SurveyHeaderTopAndStartToReference(titleRef) })

            )
            // For example, a `loi` of 15 renders as 15, a space, and then the localized minutes
            // string. The text is anchored to the clock icon.
            Text(
                text = """${survey.loi} ${stringResource(id = R.string.survey_screen_min)}""",
                style = TextStyles.body,
                modifier = Modifier
                    .padding(start = 4.dp, bottom = 16.dp)
                    .constrainAs(loiRef, remember(clockRef) { SurveyHeaderStartAndEndToReference(clockRef) })
            )
            // This constraint object is passed directly rather than remembered. `onClick` gets a
            // separate `SurveyHeaderOpenSurvey1` with the same arguments as the card's.
            CheckpointsButton(
                text = stringResource(R.string.survey_screen_take_survey),
                modifier = Modifier


                    .padding(end = 16.dp)
                    .constrainAs(buttonRef, SurveyHeaderToParentFrame),
                onClick = SurveyHeaderOpenSurvey1(survey, navController)
            )
        }
    }

    // A composable lambda runs as a function of the composer and the change flags
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Composer,
        p2: Int
    ) = (content as (Composer, Int) -> Unit).invoke(p1, p2)
}
