package com.bradeza.app.redesign.domain.repository

import com.bradeza.app.redesign.domain.entities.PlayerInfoEntity
import kotlinx.coroutines.flow.Flow

interface IUpdatePointsRepository {
    /**
     * updatePoints reports success; fetchPoints reads the stored player and resetPoints observes it.
     */
    suspend fun updatePoints(): Boolean
    suspend fun fetchPoints(): PlayerInfoEntity?
    suspend fun resetPoints(): Flow<PlayerInfoEntity?>
}
