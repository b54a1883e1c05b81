/*
 * Shows a reward prize detail's cost as bold cyan text centred in a full-width box, placed as one
 * child of the caller's column.
 */
package com.bradeza.app.redesign.ui.rewards.detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail
import com.bradeza.app.redesign.ui.common.checkpointsPalette
import com.bradeza.app.redesign.ui.common.getCyan
import com.bradeza.app.redesign.ui.common.TextStyles

internal class ValueSelectorPriceContent(
    private val detail: RewardPrizeDetail
) {

    @Composable
    operator fun invoke(colScope: ColumnScope) = with(colScope) {
        PriceContent()
    }

    @Composable
    fun ColumnScope.PriceContent() {
        Box(modifier = Modifier.fillMaxWidth()) {
            // The first $ is literal text and the second starts the template, so an amtCost of 5
            // shows as $5.
            Text(
                text = "$${detail.amtCost}",
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.Center),
                style = TextStyles.body.copy(
                    fontWeight = FontWeight.Bold,
                    color = checkpointsPalette.getCyan()
                ),
                textAlign = TextAlign.Center,
            )
        }
    }
}
