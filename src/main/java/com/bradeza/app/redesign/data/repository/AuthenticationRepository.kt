/*
 * Handles sign-in by email, Facebook or Google, server-side account deletion, password reset and
 * logout. Each login calls CPApi and returns early with an error if the reply has no success
 * payload or reports an error. Otherwise it stores the returned player info in the local DAO,
 * records the acquisition source, calls the account repository and passes the login name to the
 * m2m repository. Logout works the other way: it clears the three local DAOs and the preferences
 * repository. Exceptions are caught and turned into error values, so callers never see a thrown
 * network failure.
 */
package com.bradeza.app.redesign.data.repository

import android.content.Context
import android.util.Log
import com.bradeza.analytics.Analytics
import com.bradeza.app.mixpanel.MixpanelUtil
import com.bradeza.app.network.CPApi
import com.bradeza.app.redesign.data.dto.DataResponse
import com.bradeza.app.redesign.data.dto.ErrorResponse
import com.bradeza.app.redesign.data.dto.GenericResponseStats
import com.bradeza.app.redesign.data.local.PlayerInfoDao
import com.bradeza.app.redesign.data.local.UserAccountDao
import com.bradeza.app.redesign.data.local.UserPreferencesDao
import com.bradeza.app.redesign.domain.entities.LoginEntity
import com.bradeza.app.redesign.domain.repository.IAuthenticationRepository
import com.bradeza.app.redesign.domain.repository.IM2mRepository
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository
import com.nortafen.util.privacycenter.PrivacyCenterActivity

/**
 * All collaborators are supplied through the constructor. The shown code uses context only to
 * report a privacy-center delete result during logout.
 */
class AuthenticationRepository(
    private val api: CPApi,
    private val playerInfoDao: PlayerInfoDao,
    private val userAccountDao: UserAccountDao,
    private val userPreferencesDao: UserPreferencesDao,
    private val accountRepository: IUserAccountRepository,
    private val m2mRepository: IM2mRepository,
    private val analytics: Analytics,
    private val playerInfoRepository: UpdatePointsRepository,
    private val userPreferencesRepository: IUserPreferencesRepository,
    private val context: Context,
) : IAuthenticationRepository {

    /**
     * Mixpanel is reset and the logout event is sent before any local data is removed. The delete
     * result is reported only when hasToDeleteAccount is true.
     */
    override suspend fun logout(hasToDeleteAccount: Boolean) {
        MixpanelUtil.reset()
        if (hasToDeleteAccount) {
            PrivacyCenterActivity.sendDeleteResult(context, "privacyCenterDeleteSuccess", null, null)
        }
        analytics.sendEvent("logout")
        // Each DAO row is deleted only if it exists, so logging out with nothing stored does
        // nothing here and does not fail.
        playerInfoDao.getPlayerInfo()?.let { playerInfo ->
            playerInfoDao.deletePlayerInfo(playerInfo)
        }
        userAccountDao.getUserAccount()?.let { userAccount ->
            userAccountDao.deleteUserAccount(userAccount)
        }
        userPreferencesDao.getUserPreferences()?.let { userPreferences ->
            userPreferencesDao.deleteUserPreferences(userPreferences)
        }
        userPreferencesRepository.logout()

        // firstInit runs last, after player info, account, preferences and the preferences
        // repository have all been cleared.
        playerInfoRepository.firstInit()
    }

    override suspend fun deleteAccount(
        username: String,
        password: String
    ): GenericResponseStats<ErrorResponse> {
        // Any exception becomes a synthetic ErrorResponse with code -1000. A caller can therefore
        // tell a local failure from a server reply by that code.
        return try {
            api.deleteAccount(username, password)
        } catch (exception: Exception) {
            exception.printStackTrace()
            GenericResponseStats(ErrorResponse(-1000, "Network Error", "Connection Error"))
        }
    }

    /**
     * Uses the same -1000 exception mapping as deleteAccount.
     */
    override suspend fun deleteFacebookAccount(
        facebookId: String,
        facebookToken: String
    ): GenericResponseStats<ErrorResponse> {
        return try {
            api.deleteFacebookAccount(facebookId, facebookToken)
        } catch (exception: Exception) {
            exception.printStackTrace()
            GenericResponseStats(ErrorResponse(-1000, "Network Error", "Connection Error"))
        }
    }

    /**
     * Uses the same -1000 exception mapping as deleteAccount.
     */
    override suspend fun deleteGoogleAccount(
        googleId: String,
        googleToken: String
    ): GenericResponseStats<ErrorResponse> {
        return try {
            api.deleteGoogleAccount(googleId, googleToken)
        } catch (exception: Exception) {
            exception.printStackTrace()
            GenericResponseStats(ErrorResponse(-1000, "Network Error", "Connection Error"))
        }
    }

    override suspend fun facebookLogin(
        authId: String,
        tokenId: String
    ): LoginEntity {
        return try {
            val response = api.facebookLogin(authId, tokenId)

            // This return leaves the function directly from inside try, so nothing is stored. The
            // error text falls back to an empty string when stats or error is null.
            if (response.success == null || response.hasError()) {
                return LoginEntity.Error(
                    (response.stats?.error
                        ?: ""))
            }
            userPreferencesRepository.setAcquisitionSource("facebook")
            response.success?.let { playerInfoDao.insertPlayerInfo(it) }
            // The result is discarded. The call happens only after player info has been inserted.
            accountRepository.getAccount()
            // An absent login_name is sent as an empty string, and the same fallback is used in
            // the Success value below.
            m2mRepository.sendLoginName(response.success?.login_name ?: "")
            LoginEntity.Success(response.success?.login_name ?: "")
        } catch (exception: Exception) {
            exception.printStackTrace()
            // Error() is built with no message here, whereas login passes "Network Error".
            LoginEntity.Error()
        }
    }

    override suspend fun googleLogin(
        authId: String,
        tokenId: String
    ): LoginEntity {
        return try {
            val response = api.googleLogin(authId, tokenId)

            if (response.success == null || response.hasError()) {
                return LoginEntity.Error(
                    (response.stats?.error
                        ?: ""))
            }

            // Unlike facebookLogin, player info is inserted before the acquisition source is set.
            response.success?.let { playerInfoDao.insertPlayerInfo(it) }
            userPreferencesRepository.setAcquisitionSource("google")
            accountRepository.getAccount()
            m2mRepository.sendLoginName(response.success?.login_name ?: "")
            LoginEntity.Success(response.success?.login_name ?: "")
        } catch (exception: Exception) {
            exception.printStackTrace()
            LoginEntity.Error()
        }
    }

    override suspend fun login(
        email: String,
        password: String
    ): LoginEntity {
        return try {
            // The arguments are passed to CPApi.login in the order password, then email.
            val response = api.login(password, email)
            Log.d("Authentication", "login: $response")

            if (response.hasError() || response.success == null) {
                return LoginEntity.Error(
                    (response.stats?.error
                        ?: ""))
            }
            userPreferencesRepository.setAcquisitionSource("email")
            // The !! cannot fail here, because the check above returns early when success is null.
            playerInfoDao.insertPlayerInfo(response.success!!)
            accountRepository.getAccount()

            m2mRepository.sendLoginName(response.success?.login_name ?: "")

            LoginEntity.Success(response.success?.login_name ?: "")
        } catch (exception: Exception) {
            exception.printStackTrace();
            // Every exception, network-related or not, is reported as "Network Error".
            LoginEntity.Error("Network Error")
        }
    }

    /**
     * Failures here map to returnType -1 with "Generic Error" and data Unit. This is different
     * from the -1000 code used by the delete methods.
     */
    override suspend fun resetPassword(email: String): DataResponse<Unit> {
        return try {
            api.resetPassword(email)
        } catch (e: Exception) {
            return DataResponse(
                stats = ErrorResponse(
                    returnType = -1,
                    error = "Generic Error",
                    msg = "Generic Error"
                ),
                data = Unit
            )
        }
    }
}
