package com.bradeza.app.redesign.domain.repository

import com.bradeza.app.redesign.data.dto.DataResponse
import com.bradeza.app.redesign.data.dto.ErrorResponse
import com.bradeza.app.redesign.data.dto.GenericResponseStats
import com.bradeza.app.redesign.domain.entities.LoginEntity

interface IAuthenticationRepository {
    suspend fun login(email: String, password: String): LoginEntity
    suspend fun logout(hasToDeleteAccount: Boolean)
    suspend fun resetPassword(email: String): DataResponse<Unit>
    /**
     * Social logins take a provider id plus token and yield the same LoginEntity as email
     * login, so callers can handle all three alike.
     */
    suspend fun googleLogin(authId: String, tokenId: String): LoginEntity
    suspend fun facebookLogin(authId: String, tokenId: String): LoginEntity
    suspend fun deleteFacebookAccount(facebookId: String, facebookToken: String): GenericResponseStats<ErrorResponse>
    suspend fun deleteGoogleAccount(googleId: String, googleToken: String): GenericResponseStats<ErrorResponse>
    suspend fun deleteAccount(username: String, password: String): GenericResponseStats<ErrorResponse>
}
