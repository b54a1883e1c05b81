package com.bradeza.app.redesign.domain.repository

import com.bradeza.app.redesign.data.dto.ErrorResponse
import com.bradeza.app.redesign.data.dto.PrizeInitResponse
import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail

interface IPrizeRepository {
    suspend fun setPhoneAndGetCode(phone: String): ErrorResponse
    /**
     * setPhoneAndGetCode returns only stats, so the hash passed here is not obtained from that call.
     */
    suspend fun verifyCode(smsCode: String, hash: String, prizeId: String): ErrorResponse
    suspend fun verifyPhoneNumber(phone: String, prizeId: String): ErrorResponse
    suspend fun initPrizeRedemption(rewardPrize: RewardPrizeDetail, playerId: String): PrizeInitResponse
}
