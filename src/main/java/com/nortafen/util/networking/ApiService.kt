/*
 * Declares a Retrofit DELETE call to users/{userId}, filling the path id and appending each map
 * entry as a query parameter.
 */
package com.nortafen.util.networking

import com.nortafen.util.privacycenter.EmailDeleteResponse
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface ApiService {

    @DELETE("users/{userId}")
    fun deleteUser(
        @Path("userId") userId: String,
        @QueryMap queryMap: Map<String, String>
    ): Call<EmailDeleteResponse>
}
