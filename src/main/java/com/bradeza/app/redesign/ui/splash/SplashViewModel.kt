/*
 * Drives the splash screen once a network connection is available. init counts the session and
 * calls the init endpoint. It then compares the remote current and minimum release numbers with
 * this build's 639 and moves state from InitialState to home, login, an optional update or a
 * mandatory update. checkLoggedIn chooses home or login from the fetched points. After a
 * destination is chosen, templates are fetched when the init response carries a newer template
 * timestamp.
 */
package com.bradeza.app.redesign.ui.splash

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradeza.app.CheckPointsPreferences
import com.bradeza.app.redesign.data.dto.Response
import com.bradeza.app.redesign.data.repository.UpdatePointsRepository
import com.bradeza.app.redesign.domain.repository.IM2mRepository
import com.bradeza.app.redesign.domain.repository.INetworkConnection
import com.bradeza.app.redesign.domain.repository.ITemplatesRepository
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository
import com.bradeza.app.redesign.utils.FirebaseUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger

class SplashViewModel(
    private val initRepository: UpdatePointsRepository,
    private val m2mRepository: IM2mRepository,
    private val userPreferencesRepository: IUserPreferencesRepository,
    private val preferences: CheckPointsPreferences,
    private val networkConnection: INetworkConnection,
    private val templatesRepository: ITemplatesRepository
) : ViewModel() {

    /**
     * Starts at InitialState; the catch in init checks for this value to tell whether a
     * destination has already been published.
     */
    private val _state =
        MutableStateFlow<SplashScreenState>(value = SplashScreenState.InitialState)
    val state = _state.asStateFlow()

    private suspend fun fetchTemplatesIfNeeded(initResponse: Response?) {

        //check initialize templates
        val timestampFromDevice = userPreferencesRepository.getTemplateTimestamp()
        AppLogger.log("template timestamp in device: $timestampFromDevice")

        // A missing timestamp defaults to 1, so it triggers a fetch only when the stored timestamp
        // is below 1.
        val timestampFromInitResponse: Long = initResponse?.timestamps?.templates ?: 1L
        AppLogger.log("template timestamp from init: $timestampFromInitResponse")

        // The stored value is read again here instead of reusing timestampFromDevice. For example,
        // stored 100 and init 120 fetches templates with 120.
        if (timestampFromInitResponse > userPreferencesRepository.getTemplateTimestamp()) {
            templatesRepository.fetchTemplate(timestampFromInitResponse)
        }
    }

    private suspend fun hasToShowOptionalUpdate(): Boolean {
        val sessionLimit = FirebaseUtil.getVoluntaryUpdateSkipSessions()
        val dayLimit = FirebaseUtil.getVoluntaryUpdateSkipDays()
        val sessions = userPreferencesRepository.getSessions()
        val daysFromLastSync = userPreferencesRepository.daysSinceLastSession()

        // The comparison is strict: with a limit of 3, the fourth counted session passes it.
        val hasReachedSessions = sessions > sessionLimit
        // Unknown days count also counts as reached
        val hasReachedDays = daysFromLastSync == null || daysFromLastSync > dayLimit
        val hashToShowOptionalDialog = hasReachedSessions || hasReachedDays

        AppLogger.log("sessionLimit:$sessionLimit sessions:$sessions hasReachedSessions:$hasReachedSessions hashToShowOptionalDialog:$hashToShowOptionalDialog")
        AppLogger.log("daysLimit:$dayLimit days:$daysFromLastSync hasReachedDays:$hasReachedDays hashToShowOptionalDialog:$hashToShowOptionalDialog")

        // Resetting the counter once the dialog is due restarts the session window, so the
        // optional dialog is not due again until the session limit is passed again.
        if (hashToShowOptionalDialog) {
            userPreferencesRepository.resetSessions()
        }
        return hashToShowOptionalDialog
    }

    /**
     * A non-empty bonus code first runs init with it and then clears that session, which appears
     * to make this block run once. Home is chosen only when fetchPoints returns a user with both
     * login_name and email set; anything else, including null, leads to login.
     */
    fun checkLoggedIn() {
        // Check if is logged in
        viewModelScope.launch {
            if (preferences.getBonusCode()?.isNotEmpty() == true) {
                Log.d("TEST_MIGRATION", "checkLoggedIn: is logged in")
                initRepository.init(true, preferences.getBonusCode())
                preferences.clearSession()
            }
            val userModel = initRepository.fetchPoints()
            _state.update {
                if (userModel != null && userModel.login_name != null && userModel.email != null) {
                    SplashScreenState.GoToHome(userName = userModel.login_name)
                }
                else
                    SplashScreenState.GoToLogin
            }
        }
    }

    fun init() {
        networkConnection.executeWhenConnected {
            AppLogger.log("init")
            viewModelScope.launch {
                // A non-numeric release string makes toInt() throw, and it lands in the catch
                // below, which falls back to the login check if no state was set yet.
                try {
                    val timesOpened = userPreferencesRepository.getSessions()
                    Log.d("TEST_BUG", "init: $timesOpened")

                    // Zero sessions means first launch, so firstInit is used. The session is
                    // counted only when it returns a response, so a failed first call uses
                    // firstInit again next time. updateSessions runs in its own coroutine, so the
                    // count may change after this point.
                    val initResponse = if (userPreferencesRepository.getSessions() == 0) {
                        val response = initRepository.firstInit()
                        if (response != null) {
                            updateSessions()
                        }
                        response
                    } else {
                        updateSessions()
                        val response = initRepository.init()
                        response
                    }
                    AppLogger.log("config:" + initResponse?.config)
                    AppLogger.log("timestamps:" + initResponse?.timestamps)
                    var remoteCurrentRelease =
                        initResponse?.config?.currentRelease?.toInt()
                    // 639 is the release number of this build
                    AppLogger.log("releaseNumber:639 remoteCurrentRelease:" + remoteCurrentRelease)
                    // A null release becomes 0, so a missing config goes straight to the login
                    // check. For example, remote 640 with minimum 630 takes the optional branch,
                    // while minimum 650 forces the mandatory update.
                    if (639 >= remoteCurrentRelease ?: 0) {
                        checkLoggedIn()
                    } else {
                        val remoteMinRelease = initResponse?.config?.minReleaseAllowed?.toInt()
                        if (639 >= remoteMinRelease ?: 0) {
                            // Only when the session or day limit has been passed is the optional
                            // dialog shown; otherwise the user proceeds as if up to date.
                            if (hasToShowOptionalUpdate()) {
                                _state.update {
                                    SplashScreenState.OptionalUpdate(
                                        url = initResponse?.config?.updateUrl,
                                        currentVersion = initResponse?.config?.currentRelease
                                    )
                                }
                            } else {
                                checkLoggedIn()
                            }
                        } else {
                            _state.update {
                                SplashScreenState.MandatoryUpdate(
                                    url = initResponse?.config?.updateUrl,
                                    currentVersion = initResponse?.config?.currentRelease
                                )
                            }
                        }
                    }

                    // Runs on every branch after the state decision, so a template failure lands
                    // in the catch after a destination may already be set.
                    fetchTemplatesIfNeeded(initResponse)

                    val templateTimeStampFromPreferene =
                        userPreferencesRepository.getTemplates()
                    AppLogger.log("template preference:$templateTimeStampFromPreferene")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // The fallback runs only if nothing was published, so an exception after a
                    // state was chosen does not override it.
                    if (_state.value == SplashScreenState.InitialState) {
                        checkLoggedIn()
                    }
                }
            }
        }
    }

    /**
     * Callers do not wait for the increment, because it is launched in a separate coroutine.
     */
    fun updateSessions() {
        viewModelScope.launch {
            val pastSessions = userPreferencesRepository.getSessions()
            AppLogger.log("pastSessions:$pastSessions")
            userPreferencesRepository.addOneSession()
            val currentSessions = userPreferencesRepository.getSessions()
            AppLogger.log("currentSessions:$currentSessions")
        }
    }
}
