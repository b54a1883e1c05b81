package com.bradeza.app.redesign.domain.repository

import com.bradeza.app.redesign.domain.entities.UserAccountEntity

interface IRegisterRepository {
    /**
     * The referral is a non-null String; the social registrations take no referral, only provider
     * id, token, email and username.
     */
    suspend fun registerWithEmail(username: String, password: String, email: String, referral: String): AppResult<UserAccountEntity>
    suspend fun registerGoogle(googleId: String, googleToken: String, email: String, username: String): AppResult<UserAccountEntity>
    suspend fun registerFacebook(facebookId: String, facebookToken: String, email: String, username: String): AppResult<UserAccountEntity>
}
