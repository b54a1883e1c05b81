/*
 * Draws a survey header row inside a Column: a hot-survey icon followed by a label, both tinted
 * with the checkpoints palette background color. The label text depends on the survey type. The
 * class is passed where a composable ColumnScope lambda is expected, so invoke just runs
 * HeaderContent on the scope it is given.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bradeza.app.R
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyEntity
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyType
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.getBackgroundColor
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette

internal class SurveyHeaderContentLambda(private val entity: SurveyEntity) :
    @Composable (ColumnScope) -> Unit {
        @Composable
        fun ColumnScope.HeaderContent() {
            // The row has 16dp horizontal and 4dp vertical padding, and Arrangement.Center keeps
            // the icon and text together in the middle when the row is wider than its content.
            Row(
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 4.dp,
                    end = 16.dp,
                    bottom = 4.dp
                ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon and the text read the same palette color, so changing the tint on only
                // one of them makes the header's two parts look different.
                Icon(
                    painter = painterResource(id = R.drawable.icon_survey_hot),
                    contentDescription = "",
                    modifier = Modifier.padding(),
                    tint = getCheckpointsPalette().getBackgroundColor()
                )
                // DEMOGRAPHIC surveys get the first-survey label, and every other type falls back
                // to the top-survey label.
                val headerText = if (entity.type == SurveyType.DEMOGRAPHIC) {
                    stringResource(id = R.string.survey_screen_first_survey)
                } else {
                    stringResource(id = R.string.survey_screen_top_survey)
                }
                Text(
                    text = headerText,
                    modifier = Modifier.padding(start = 8.dp),
                    style = TextStyles.smallMedium.copy(
                        color = getCheckpointsPalette().getBackgroundColor()
                    )
                )
            }
        }

        @Composable
        override fun invoke(columnScope: ColumnScope) {
            // HeaderContent is an extension on ColumnScope, and invoke receives the scope as a
            // plain parameter, so it is used here as the receiver.
            columnScope.HeaderContent()
        }
    }
