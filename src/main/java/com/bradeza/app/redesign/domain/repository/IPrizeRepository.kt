package com.bradeza.app.redesign.domain.repository

import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail

interface IPrizeRepository {
    suspend fun sendSmsCode(phone: String): AppResult<Unit>
    /**
     * sendSmsCode returns Unit, so the hash passed here is not obtained from that call.
     */
    suspend fun verifyCode(smsCode: String, hash: String, prizeId: String): AppResult<Unit>
    suspend fun claimPrize(phone: String, prizeId: String): AppResult<MessageEntity>
    suspend fun redeemPrize(rewardPrize: RewardPrizeDetail, playerId: String): AppResult<MessageEntity>
}
