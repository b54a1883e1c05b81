/*
 * Loads one page of reward history. fetchPoints supplies the player id, then the API is queried
 * for that page and the reply is logged.
 */
package com.bradeza.app.redesign.data.repository

import logging.AppLogger
import com.bradeza.app.network.CPApi
import com.bradeza.app.redesign.data.dto.HistoryResponse
import com.bradeza.app.redesign.data.dto.RewardsHistoryStats
import com.bradeza.app.redesign.domain.repository.IRewardsRepository

class RewardsRepository(
    private val api: CPApi,
    private val user: UpdatePointsRepository,
) : IRewardsRepository {

    override suspend fun getHistory(pageNum: Int): HistoryResponse? {
        // A null here leaves no id to query, so the API is skipped. A failed API call instead
        // yields an empty history.
        val playerInfo = user.fetchPoints() ?: return null
        return try {
            api.getRewardHistory(playerInfo.player_id.toString(), pageNum)
                .also { AppLogger.log("getHistory: $pageNum response:$it") }
        } catch (e: Exception) {
            e.printStackTrace()
            HistoryResponse(RewardsHistoryStats(), emptyList())
        }
    }
}
