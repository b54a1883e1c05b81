package com.bradeza.app.redesign.domain.repository

import com.bradeza.app.redesign.domain.entities.bitburst.SurveyEntity

interface ISurveyRepository {
    /**
     * Unlike fetchCPSurveyUrl, takes no location id and returns a list of surveys.
     */
    suspend fun fetchSurveys(): List<SurveyEntity>
}
