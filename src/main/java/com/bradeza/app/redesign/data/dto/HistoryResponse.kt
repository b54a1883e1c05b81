/*
 * Pairs reward history stats with the list of HistoryEntity records returned.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep
import com.bradeza.app.redesign.domain.entities.HistoryEntity

@Keep
data class HistoryResponse(
  val stats: RewardsHistoryStats,
  val data: List<HistoryEntity>
)
