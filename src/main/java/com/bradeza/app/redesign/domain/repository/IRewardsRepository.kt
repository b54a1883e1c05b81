/*
 * Suspending, paged fetch of reward history; the page defaults to 0 and the result may be null.
 */
package com.bradeza.app.redesign.domain.repository

import com.bradeza.app.redesign.data.dto.HistoryResponse

interface IRewardsRepository {
    suspend fun getHistory(pageNum: Int = 0): HistoryResponse?
}
