/*
 * Wraps three CPApi calls in a bonus-code flow. Each method passes its two strings straight to the
 * matching API call and returns the API's DataResponse unchanged on success. If a call throws, the
 * method returns a DataResponse with error code -1 and a Unit payload.
 */
package com.bradeza.app.redesign.data.repository

import com.bradeza.app.network.CPApi
import com.bradeza.app.redesign.data.dto.DataResponse
import com.bradeza.app.redesign.data.dto.ErrorResponse
import com.bradeza.app.redesign.domain.repository.IBonusCodeRepository

class BonusCodeRepository(private val cpApi: CPApi): IBonusCodeRepository {
    override suspend fun verifyOptCodeForReferralBonus(
        optCode: String,
        phoneNumber: String
    ): DataResponse<Unit> {
        return try {
            cpApi.verifyCodeForBonusCode(optCode, phoneNumber)
        } catch (e: Exception) {
            e.printStackTrace()
            DataResponse(ErrorResponse(-1, "Generic Error", "Generic Error"), Unit)
        }
    }

    /**
     * Sends the bonus code and phone number. The payload is Unit, so success or failure shows only
     * in the response's error part.
     */
    override suspend fun getCodeForBonusCode(
        bonusCode: String,
        phoneNumber: String
    ): DataResponse<Unit> {
        return try {
            cpApi.getCodeForBonusCode(bonusCode, phoneNumber)
        } catch (e: Exception) {
            e.printStackTrace()
            DataResponse(ErrorResponse(-1, "Generic Error", "Generic Error"), Unit)
        }
    }

    /**
     * Takes a hash instead of a phone number. Its failure result has the same code -1 and text as
     * the other two methods.
     */
    override suspend fun verifyBonusCode(
        bonusCode: String,
        hash: String
    ): DataResponse<Unit> {
        return try {
            cpApi.verifyBonusCode(bonusCode, hash)
        } catch (e: Exception) {
            e.printStackTrace()
            DataResponse(ErrorResponse(-1, "Generic Error", "Generic Error"), Unit)
        }
    }
}
