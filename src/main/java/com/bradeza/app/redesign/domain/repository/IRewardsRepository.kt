package com.bradeza.app.redesign.domain.repository

interface IRewardsRepository {
    /**
     * Calling with no argument requests page 0; the page size is not set here.
     */
    suspend fun getHistory(pageNum: Int = 0): AppResult<RewardHistoryEntity>
}
