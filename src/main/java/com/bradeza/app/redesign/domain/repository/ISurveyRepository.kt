package com.bradeza.app.redesign.domain.repository

interface ISurveyRepository {
    /**
     * Unlike getCpSurvey, takes no location id and returns a different entity type.
     */
    suspend fun getSurvey(): AppResult<SurveyEntity>
}
