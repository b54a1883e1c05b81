/*
 * Keeps the local player record in step with the server's points endpoint. It reports failed
 * responses to analytics with network "1" and an endpoint id, and stores valid player data through
 * saveUser. updatePoints and init both call api.updatePoints. updatePoints needs a stored player
 * first, while init can use an explicit user id. In this class the player row is written only in
 * saveUser, which also pushes the player to Mixpanel and, when an account exists, to Airship.
 * Exceptions are caught and turned into false or null.
 */
package com.bradeza.app.redesign.data.repository

import android.util.Log
import logging.AppLogger
import com.bradeza.airship.AutopilotImpl
import com.bradeza.analytics.CheckpointsEvents
import com.bradeza.app.mixpanel.MixpanelUtil
import com.bradeza.app.network.CPApi
import com.bradeza.app.redesign.data.dto.ErrorBodyResponse
import com.bradeza.app.redesign.data.dto.Response
import com.bradeza.app.redesign.data.local.PlayerInfoDao
import com.bradeza.app.redesign.domain.entities.PlayerInfoEntity
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class UpdatePointsRepository(
    private val api: CPApi,
    private val playerInfoDao: PlayerInfoDao,
    private val accountRepository: IUserAccountRepository,
    private val analytics: CheckpointsEvents,
) : IUpdatePointsRepository {

    override suspend fun updatePoints(): Boolean {
        // Without a stored player there is no id to send, so this returns false before any network
        // call.
        val playerInfo = playerInfoDao.getPlayerInfo() ?: return false

        return try {
            // A null player_id is sent as an empty string.
            val response = api.updatePoints(playerInfo.player_id ?: "")
            val body = response.body()
            Log.d("UpdatePointsRepository", "points: $body")
            // On a non-2xx response the error body is parsed as ErrorBodyResponse for the
            // analytics message; if that parsing throws, the catch below returns false.
            if (!response.isSuccessful) {
                analytics.logMonitorResponse(
                    networkId = "1",
                    endpointId = "6",
                    code = response.code().toString(),
                    errorMsg = Gson().fromJson<ErrorBodyResponse>(
                        response.errorBody()?.charStream(),
                        object : TypeToken<ErrorBodyResponse>() {}.type
                    ).toString()
                )
                return false
            }

            // A successful response still counts as a failure when saveUser rejects the player,
            // for example one with a blank login name or the email text "null".
            val updated = saveUser(body?.player_info)
            if (updated) {
                true
            } else {
                analytics.logMonitorResponse(
                    networkId = "1",
                    endpointId = "6",
                    code = response.code().toString(),
                    errorMsg = response.body().toString()
                )
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override suspend fun fetchPoints(): PlayerInfoEntity? {
        return playerInfoDao.getPlayerInfo()
    }

    /**
     * Returns whatever observePlayerInfo gives, with no network call and no change to stored data.
     */
    override suspend fun resetPoints() = playerInfoDao.observePlayerInfo()

    suspend fun firstInit(): Response? {

        return try {
            val response = api.appFirstInit()
            // The failure is only logged; the body, which Retrofit leaves null for an error
            // response, is still returned.
            if (!response.isSuccessful) {
                analytics.logMonitorResponse(
                    networkId = "1",
                    endpointId = "22",
                    code = response.code().toString(),
                    errorMsg = Gson().fromJson<ErrorBodyResponse>(
                        response.errorBody()?.charStream(),
                        object : TypeToken<ErrorBodyResponse>() {}.type
                    ).toString()
                )
            }
            return response.body()

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    suspend fun init(hasToUpdateUserOnInit: Boolean = false, userId: String? = null): Response? {

        return try {
            val playerInfo = playerInfoDao.getPlayerInfo()
            // An explicit userId takes priority over the stored player's id; if both are null,
            // null is passed as idMaster.
            val response = api.updatePoints(
                idMaster = userId ?: playerInfo?.player_id
            )

            if (!response.isSuccessful) {
                AppLogger.log("init body ${response.body()}")
                AppLogger.log("init errorBody ${response.errorBody()}")
                analytics.logMonitorResponse(
                    networkId = "1",
                    endpointId = "6",
                    code = response.code().toString(),
                    errorMsg = Gson().fromJson<ErrorBodyResponse>(
                        response.errorBody()?.charStream(),
                        object : TypeToken<ErrorBodyResponse>() {}.type
                    ).toString()
                )
                return null
            }

            val body = response.body()

            val userName = body?.player_info?.login_name
            val userEmail = body?.player_info?.email
            // Incomplete player data is never saved. The account lookup result is discarded, and
            // the body is still returned to the caller.
            if (userName.isNullOrEmpty() || userEmail.isNullOrEmpty()) {
                AppLogger.log("init body ${response.body()}")
                AppLogger.log("init errorBody ${response.errorBody()}")
                accountRepository.getAccount()
            } else {
                val playerResponse = response.body() as Response
                // init overwrites the local player only when asked, so default calls leave the
                // stored record unchanged.
                if (hasToUpdateUserOnInit) {
                    playerResponse.player_info?.let { saveUser(it) }
                }
            }

            body

        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including a network failure, is reported with code "Unavailable" and
            // an empty JSON message.
            analytics.logMonitorResponse(
                networkId = "1",
                endpointId = "6",
                code = "Unavailable",
                errorMsg = "{}"
            )
            return null
        }
    }

    suspend fun initBeforeRegistering() {
        try {
            // Called without an id; the response is only logged and nothing is stored.
            val response = api.updatePoints()
            Log.d("UpdatePointsRepository", response.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun saveUser(user: PlayerInfoEntity?): Boolean {
        // The account is read before validation, so it is fetched even when the user is then
        // rejected.
        val account: UserAccountEntity? = accountRepository.getAccount()
        if (user?.login_name.isNullOrEmpty()) {
            return false
        }
        // Reject a missing email as well as the literal text "null"
        if (user?.email.isNullOrEmpty() || user?.email.equals("null")) {
            return false
        }

        // The checks above ensure user is non-null here, because a null user has a null login_name
        // and returns early.
        playerInfoDao.insertPlayerInfo(user!!)
        MixpanelUtil.setSuperProperties(user)
        // Airship identification happens only when an account exists; the player row and Mixpanel
        // properties are set regardless.
        account?.let { AutopilotImpl.identifyUser(user, it) }

        return true
    }
}
