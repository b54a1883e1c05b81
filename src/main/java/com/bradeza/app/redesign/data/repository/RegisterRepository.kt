/*
 * Registers a new player through Facebook, email or Google sign-up, and then runs the same
 * follow-up steps for every route. Each method signs the request, calls the API and, if the reply
 * reports no error, does four things in order: it records the acquisition source, stores the
 * returned player record locally, calls accountRepository.getAccount, and sends the login name to
 * the m2m repository. Exceptions thrown inside the try are caught. The method then returns a
 * LoginResponse carrying an error instead of throwing.
 */
package com.bradeza.app.redesign.data.repository

import com.bradeza.app.Constants
import com.bradeza.app.network.CPApi
import com.bradeza.app.redesign.CheckPointsApp
import com.bradeza.app.redesign.data.dto.ErrorResponse
import com.bradeza.app.redesign.data.dto.LoginResponse
import com.bradeza.app.redesign.data.local.PlayerInfoDao
import com.bradeza.app.redesign.domain.repository.IM2mRepository
import com.bradeza.app.redesign.domain.repository.IRegisterRepository
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository
import com.bradeza.util.MessageDigestUtil

/**
 * All collaborators are injected and the class keeps no other state, so the three register methods
 * do not depend on one another.
 */
class RegisterRepository(
    private val api: CPApi,
    private val dao: PlayerInfoDao,
    private val accountRepository: IUserAccountRepository,
    private val m2mRepository: IM2mRepository,
    private val userPreferencesRepository: IUserPreferencesRepository,
) : IRegisterRepository {

    override suspend fun registerFacebook(facebookId: String, facebookToken: String, email: String, username: String): LoginResponse {
        // The request is signed with an md5 hash of "apiKey:uuid:username"
        val tokenSource = Constants.apiKey + ":" + CheckPointsApp.uuid + ":" + username
        return try {
            val token = MessageDigestUtil.md5Hash(tokenSource)
            val response = api.facebookRegister(username, email, facebookId, facebookToken, hash = token)
            // The follow-up steps run only when hasError reports no error. An error reply is
            // returned unchanged for the caller to inspect.
            if (!response.hasError()) {
                userPreferencesRepository.setAcquisitionSource("facebook")
                // When success is null the local insert is skipped, but getAccount and
                // sendLoginName still run.
                response.success?.let {
                    dao.insertPlayerInfo(it)
                }
                accountRepository.getAccount()
                m2mRepository.sendLoginName(response.success?.login_name ?: "")
            }
            response
        } catch (e: Exception) {
            e.printStackTrace()
            LoginResponse(stats = ErrorResponse(-1000, "Something went wrong."))
        }
    }

    override suspend fun registerWithEmail(username: String, password: String, email: String, referral: String): LoginResponse {
        // The request is signed with an md5 hash of "apiKey:uuid:username"
        val tokenSource = Constants.apiKey + ":" + CheckPointsApp.uuid + ":" + username
        return try {
            val token = MessageDigestUtil.md5Hash(tokenSource)
            // Same flow as registerFacebook. Only the endpoint called and the acquisition source
            // recorded differ.
            val response = api.register(username, password, email, hash = token)
            if (!response.hasError()) {
                userPreferencesRepository.setAcquisitionSource("email")
                response.success?.let {
                    dao.insertPlayerInfo(it)
                }
                accountRepository.getAccount()
                m2mRepository.sendLoginName(response.success?.login_name ?: "")
            }
            response
        } catch (e: Exception) {
            e.printStackTrace()
            LoginResponse(stats = ErrorResponse(-1000, "Something went wrong."))
        }
    }

    override suspend fun registerGoogle(googleId: String, googleToken: String, email: String, username: String): LoginResponse {
        // The request is signed with an md5 hash of "apiKey:uuid:username"
        val tokenSource = Constants.apiKey + ":" + CheckPointsApp.uuid + ":" + username
        return try {
            val token = MessageDigestUtil.md5Hash(tokenSource)
            // Same flow again, with the Google endpoint and the "google" acquisition source.
            val response = api.googleRegister(username, email, googleId, googleToken, hash = token)
            if (!response.hasError()) {
                userPreferencesRepository.setAcquisitionSource("google")
                response.success?.let {
                    dao.insertPlayerInfo(it)
                }
                accountRepository.getAccount()
                m2mRepository.sendLoginName(response.success?.login_name ?: "")
            }
            response
        } catch (e: Exception) {
            e.printStackTrace()
            LoginResponse(stats = ErrorResponse(-1000, "Something went wrong."))
        }
    }
}
