package com.bradeza.app.redesign.domain.repository

import com.bradeza.app.redesign.data.dto.DataResponse
import com.bradeza.app.redesign.data.dto.RewardsResponse

interface IAvailableRewardsRepository {
    /**
     * The result type is non-null, so failure is reported through the stats of the response.
     */
    suspend fun getAvailableRewards(): DataResponse<RewardsResponse>
}
