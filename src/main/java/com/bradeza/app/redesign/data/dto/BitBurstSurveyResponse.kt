/*
 * Holds the list of SurveyEntity items read from a surveys payload.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyEntity

@Keep
data class BitBurstSurveyResponse(
    val surveys: List<SurveyEntity>
)
