/*
 * Draws one survey row: a title with a fixed points caption beneath it on the left, an optional
 * hot badge before the title, and a clock icon, duration and chevron on the right. The right-hand
 * group is built from the chevron inward, each element anchored to the start of its right
 * neighbour and centred on it vertically. Only the survey's value and loi are shown, and colours
 * come from the checkpoints palette.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradeza.app.R
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyEntity
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.getBackgroundColor
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.common.getDarkCyan
import com.bradeza.app.redesign.ui.common.getGray

@Composable
internal fun SurveyListItemLayout(
    showHot: Boolean,
    survey: SurveyEntity,
) {
    ConstraintLayout {
        // All six references are created even when the hot icon is not composed, because the
        // title's start constraint names hotIcon.
        val (hotIcon, title, points, clockIcon, duration, chevron) = createRefs()

        if (showHot) {
            Icon(
                modifier = Modifier
                    .padding(10.dp)
                    .drawBehind { drawCircle(color = Color.Red) }
                    .background(Color.Transparent)
                    .constrainAs(hotIcon) {
                        centerVerticallyTo(title)
                        start.linkTo(parent.start)
                    },
                painter = painterResource(R.drawable.icon_survey_hot),
                contentDescription = "",
                tint =  getBackgroundColor(getCheckpointsPalette())
            )

        }

        Text(
            modifier = Modifier
                .padding(start = 4.dp)
                .constrainAs(title) {
                    start.linkTo(hotIcon.end)
                    top.linkTo(parent.top)
                },
            text = survey.value,
            style = TextStyles.h2
        )
        // The caption is a fixed string resource, not taken from the survey, and it shares the
        // title's start edge directly below it.
        Text(
            modifier = Modifier
                .padding(start = 4.dp, bottom = 2.dp)
                .constrainAs(points) {
                    start.linkTo(title.start)
                    top.linkTo(title.bottom)
                },
            text = stringResource(R.string.survey_screen_points_text),
            style = TextStyles.body
        )

        Icon(
            modifier = Modifier
                .padding(end = 4.dp)
                .constrainAs(clockIcon) {
                    end.linkTo(duration.start)
                    centerVerticallyTo(duration)
                },
            painter = painterResource(R.drawable.icon_clock),
            contentDescription = "",  tint =  getDarkCyan(getCheckpointsPalette())
        )
        // Shows loi, a space and then the minutes label, so loi 12 gives "12 " followed by the
        // label text.
        Text(
            modifier = Modifier
                .padding(end = 4.dp)
                .constrainAs(duration) {
                    end.linkTo(chevron.start)
                    centerVerticallyTo(chevron)
                },
            text = "${survey.loi} " + stringResource(R.string.survey_screen_min),
            style = TextStyles.body
        )
        Icon(
            modifier = Modifier
                .padding(end = 4.dp)
                .constrainAs(chevron) {
                    // Only the chevron is tied to the parent on the right, and its vertical
                    // centring in the parent carries over to duration and the clock icon through
                    // their centre links.
                    end.linkTo(parent.end)
                    centerVerticallyTo(parent)
                },
            painter = painterResource(R.drawable.ic_chevron_right),
            contentDescription = "",  tint =  getGray(getCheckpointsPalette())
        )
    }
}
