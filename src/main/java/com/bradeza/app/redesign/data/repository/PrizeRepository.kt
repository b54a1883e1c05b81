/*
 * Wraps the prize endpoints of CPApi: phone verification by SMS code and the start of a prize
 * redemption. Each method makes one suspending API call, logs the response, and returns either its
 * stats or the whole response. Any thrown exception becomes an ErrorResponse, so callers always
 * get a value back. The three phone methods report a failure as returnType -1 with "Generic
 * Error". initPrizeRedemption reports it as -1000 with "Network Error" and leaves its other three
 * fields null.
 */
package com.bradeza.app.redesign.data.repository

import logging.AppLogger
import com.bradeza.app.network.CPApi
import com.bradeza.app.redesign.data.dto.ErrorResponse
import com.bradeza.app.redesign.data.dto.PrizeInitResponse
import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail
import com.bradeza.app.redesign.domain.repository.IPrizeRepository

/**
 * Holds no state of its own; every call goes straight to api.
 */
class PrizeRepository(
    private val api: CPApi

    ) :IPrizeRepository {



    /**
     * Returns the response's stats on success, or an ErrorResponse with code -1 if the request
     * throws, so callers check returnType either way.
     */
    override suspend fun verifyPhoneNumber(
        phone: String,
        prizeId: String,
    ): ErrorResponse {


                    try {
                        val resp = api.verifyPhoneNumber(
                            prize_id = prizeId,
                            phone = phone
                        )

                        AppLogger.instance.log("verifyCode:$resp")

                        // Only stats is returned; the rest of the response is seen only in the log
                        // line above.
                        return (resp.stats)

                    } catch (e: Exception) {

                        e.printStackTrace()
                        return ErrorResponse(-1, "Generic Error", "Generic Error")

                    }

    }

    /**
     * Unlike the phone methods, this returns the whole response; on failure its first field holds
     * the ErrorResponse and the rest are null.
     */
    override suspend fun initPrizeRedemption(
        rewardPrize: RewardPrizeDetail,
        playerId: String,

    ): PrizeInitResponse {



                    try {

                        // A prize without a typeId is sent with typeId "0", and its pointCost goes
                        // as costInPoints.
                        val resp= api.initPrizeRedemption(
                            prizeId = rewardPrize.prizeId,
                            costInPoints = rewardPrize.pointCost,
                            playerId = playerId,
                            prizeTypeId = rewardPrize.typeId ?: "0"
                        )
                        AppLogger.instance.log("initPrizeRedemption:$resp")

                        return resp

                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A caller can tell a thrown failure here by returnType -1000, e.g. a
                        // timeout gives (-1000, "Network Error", "Connection Error").
                        return PrizeInitResponse(
                            ErrorResponse(
                                returnType = -1000,
                                error = "Network Error",
                                msg = "Connection Error"
                            ),
                            null,
                            null,
                            null)
                    }

}

    /**
     * The hash is sent in the hash field and prizeId as prize_id. Returns stats, or an
     * ErrorResponse with code -1 if the request throws.
     */
    override suspend fun verifyCode(smsCode: String, hash:String, prizeId:String): ErrorResponse {


                    try {
                        val resp = api.verifyCode(
                            smsCode = smsCode,
                            hash = hash,
                            prizeId = prizeId

                        )

                        AppLogger.instance.log("verifyCode:$resp")

                        // As in verifyPhoneNumber, the rest of the response is dropped once it is
                        // logged.
                        return resp.stats

                    } catch (e: Exception) {

                        e.printStackTrace()
                        return ErrorResponse(-1, "Generic Error", "Generic Error")

                    }

    }

    /**
     * Sends only the phone number, with no prize id, unlike verifyPhoneNumber.
     */
    override suspend fun setPhoneAndGetCode(phone: String): ErrorResponse {

                    try {

                        val resp = api.setPhoneNumberAndGetCode(
                            phoneNumber = phone,
                        )
                        AppLogger.instance.log("verifyCode:$resp")

                        return resp.stats

                    } catch (e: Exception) {
                        e.printStackTrace()

                        // For example, a thrown timeout yields ErrorResponse(-1, "Generic Error",
                        // "Generic Error"), the same value the other phone methods return.
                        return ErrorResponse(-1, "Generic Error", "Generic Error")
                    }

    }
}
