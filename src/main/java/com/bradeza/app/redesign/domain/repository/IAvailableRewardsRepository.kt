package com.bradeza.app.redesign.domain.repository

interface IAvailableRewardsRepository {
    /**
     * The result type is non-null, so absence must be reported through AppResult.
     */
    suspend fun getAvailableRewards(): AppResult<AvailableRewardsEntity>
}
