/*
 * Looks up a survey URL for a location id. It returns null when the call throws, when the response
 * reports an error, or when no URL is present.
 */
package com.bradeza.app.redesign.data.repository

import logging.AppLogger
import com.bradeza.app.network.CPApi
import com.bradeza.app.redesign.data.dto.ErrorResponse
import com.bradeza.app.redesign.data.dto.MediaInfoResponse
import com.bradeza.app.redesign.domain.repository.ICPSurveyRepository

class CPSurveyRepository(
    private val api: CPApi
) : ICPSurveyRepository {
    override suspend fun fetchCPSurveyUrl(locationId: String): String? {
        val result = try {
            api.fetchCPSurvey(locationId)
        } catch (e: Exception) {
            e.printStackTrace()
            // Builds an error-only response so that the check below handles exceptions and
            // API-reported errors the same way.
            MediaInfoResponse(
                stats = ErrorResponse(-1, "Generic Error", "Generic Error")
            )
        }
        AppLogger.debug("result:$result")
        // mediaInfo itself may be null, which the safe call covers.
        return if(result.hasError() || result.mediaInfo?.url == null) {
            null
        }else{
            result.mediaInfo?.url
        }
    }
}
