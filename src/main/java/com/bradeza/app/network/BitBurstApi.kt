/*
 * Declares a Retrofit survey lookup whose X-User-Id header defaults to the username query value.
 */
package com.bradeza.app.network

import com.bradeza.app.redesign.data.dto.BitBurstBaseResponse
import com.bradeza.app.redesign.data.dto.BitBurstSurveyResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface BitBurstApi {

    /**
     * Passing only a username sends it as both query and header, with sdk set to CUSTOM.
     */
    @GET("surveys")
    suspend fun getBitBurstSurvey(
        @Query("username")username: String,
        @Query("sdk")sdk: String = "CUSTOM",
        @Header("X-User-Id")userId: String = username,
    ) : BitBurstBaseResponse<BitBurstSurveyResponse>
}
