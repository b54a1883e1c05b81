package com.bradeza.app.redesign.domain.repository

import com.bradeza.app.redesign.data.dto.DataResponse

interface IBonusCodeRepository {
    suspend fun getCodeForBonusCode(bonusCode: String, phoneNumber: String): DataResponse<Unit>
    /**
     * Both verify paths yield DataResponse<Unit>, so either ends in the same result.
     */
    suspend fun verifyBonusCode(bonusCode: String, hash: String): DataResponse<Unit>
    suspend fun verifyOptCodeForReferralBonus(optCode: String, phoneNumber: String): DataResponse<Unit>
}
