/*
 * Fetches the available rewards through CPApi. Any Exception the call throws is caught and turned
 * into a failed DataResponse instead of reaching the caller.
 */
package com.bradeza.app.redesign.data.repository

import com.bradeza.app.network.CPApi
import com.bradeza.app.redesign.data.dto.DataResponse
import com.bradeza.app.redesign.data.dto.ErrorResponse
import com.bradeza.app.redesign.data.dto.RewardsResponse
import com.bradeza.app.redesign.domain.repository.IAvailableRewardsRepository

class AvailableRewardsRepository(
    private val api: CPApi
) : IAvailableRewardsRepository {
    override suspend fun getAvailableRewards(): DataResponse<RewardsResponse> {
        return try {
            api.getAvailableRewards()
        }catch (e:Exception){
            e.printStackTrace()
            // Failure result: error code -1000 plus an empty reward list, so the payload is still
            // non-null when the stats report an error.
            DataResponse(ErrorResponse(-1000, "Network Error", "Connection Error"), RewardsResponse(emptyList()))
        }
    }
}
