package com.bradeza.app.redesign.domain.repository

import com.bradeza.app.redesign.domain.entities.UserAccountEntity

interface IAuthenticationRepository {
    suspend fun login(email: String, password: String): AppResult<UserAccountEntity>
    suspend fun logout(hasToDeleteAccount: Boolean): AppEmptyResult
    suspend fun resetPassword(email: String): AppEmptyResult
    /**
     * Social logins take a provider id plus token and yield the same UserAccountEntity as email
     * login, so callers can handle all three alike.
     */
    suspend fun googleLogin(authId: String, tokenId: String): AppResult<UserAccountEntity>
    suspend fun facebookLogin(authId: String, tokenId: String): AppResult<UserAccountEntity>
    suspend fun deleteFacebookAccount(facebookId: String, facebookToken: String): AppEmptyResult
    suspend fun deleteGoogleAccount(googleId: String, googleToken: String): AppEmptyResult
    suspend fun deleteAccount(username: String, password: String): AppEmptyResult
}
