/*
 * Registers an account by email with a referral, or by Google or Facebook id and token plus email
 * and username, each returning a LoginResponse.
 */
package com.bradeza.app.redesign.domain.repository

import com.bradeza.app.redesign.data.dto.LoginResponse

interface IRegisterRepository {
    suspend fun registerWithEmail(username: String, password: String, email: String, referral: String): LoginResponse
    suspend fun registerGoogle(googleId: String, googleToken: String, email: String, username: String): LoginResponse
    suspend fun registerFacebook(facebookId: String, facebookToken: String, email: String, username: String): LoginResponse
}
