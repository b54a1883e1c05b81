package com.bradeza.app.redesign.domain.repository

interface IUpdatePointsRepository {
    /**
     * None of the three calls returns a points value; each result carries Unit.
     */
    suspend fun updatePoints(): AppResult<Unit>
    suspend fun fetchPoints(): AppResult<Unit>
    suspend fun resetPoints(): AppResult<Unit>
}
