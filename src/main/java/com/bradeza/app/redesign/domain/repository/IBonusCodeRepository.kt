package com.bradeza.app.redesign.domain.repository

interface IBonusCodeRepository {
    suspend fun getCodeForBonusCode(bonusCode: String, phoneNumber: String): AppResult<Unit>
    /**
     * Both verify paths yield BonusCodeEntity, so either ends in the same result.
     */
    suspend fun verifyBonusCode(bonusCode: String, hash: String): AppResult<BonusCodeEntity>
    suspend fun verifyOptCode(optCode: String, phoneNumber: String): AppResult<BonusCodeEntity>
}
