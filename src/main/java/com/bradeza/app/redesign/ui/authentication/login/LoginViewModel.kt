/*
 * Runs the login screen for email, Facebook and Google sign-in and publishes its progress as
 * LoginScreenState values through one StateFlow. Each login method waits on networkConnection,
 * sets Loading and calls the matching repository login in viewModelScope. On success it fetches
 * points and the account, updates Airship attributes and logs af_login. It then shows LoginSuccess
 * for two seconds, sends a "login" analytics event tagged with the sign-in type, and emits
 * RedirectToHome with the login name. On failure it shows Failure for two seconds and then returns
 * to InitialState.
 */
package com.bradeza.app.redesign.ui.authentication.login

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import logging.AppLogger
import com.bradeza.airship.AutopilotImpl
import com.bradeza.analytics.Analytics
import com.bradeza.app.redesign.data.repository.UpdatePointsRepository
import com.bradeza.app.redesign.domain.entities.LoginEntity
import com.bradeza.app.redesign.domain.repository.IAuthenticationRepository
import com.bradeza.app.redesign.domain.repository.INetworkConnection
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository
import com.bradeza.app.redesign.utils.AppFlyer
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LoginViewModel(
    private val repository: IAuthenticationRepository,
    private val networkConnection: INetworkConnection,
    private val analytics: Analytics,
    private val userRepository: UpdatePointsRepository,
    private val accountRepository: IUserAccountRepository
) : ViewModel() {
    /**
     * The only writable state holder; the UI collects the read-only uiState view of it.
     */
    private val mutableState = MutableStateFlow<LoginScreenState>(LoginScreenState.InitialState)
    val uiState = mutableState.asStateFlow()


    fun doLogin(email: String, password: String) {
        networkConnection.executeWhenConnected {
            // Loading is set inside the connection callback, so it appears only once that callback
            // runs.
            mutableState.value = LoginScreenState.Loading
            viewModelScope.launch {
                // Any result other than Success is read as LoginEntity.Error in the else branch,
                // and a null errorMessage falls back to the generic text.
                when (val result: LoginEntity = repository.login(email, password)) {
                    is LoginEntity.Success -> {
                        // These calls run in order and suspend before any state change, so the
                        // screen stays on Loading until both return.
                        val playerInfo = userRepository.fetchPoints()
                        val hashedPlayerId = accountRepository.getAccount()
                        AutopilotImpl.updateAirshipAttributes(playerInfo, hashedPlayerId)
                        AppFlyer.logEvent("af_login", mapOf())

                        mutableState.value = LoginScreenState.LoginSuccess
                        // 2 * 1000 gives 2000 ms of LoginSuccess; if the ViewModel is cleared
                        // during this delay, viewModelScope cancels the coroutine and no redirect
                        // is emitted.
                        delay(2 * 1000)
                        analytics.sendEvent("login", mapOf("type" to "email"))
                        mutableState.value = LoginScreenState.RedirectToHome(result.loginName)
                    }

                    else -> {
                        mutableState.value =
                            LoginScreenState.Failure((result as LoginEntity.Error).errorMessage ?: "Something went wrong")
                        delay(2 * 1000)
                        // Resetting to InitialState after the two-second message lets the screen
                        // take another attempt.
                        mutableState.value = LoginScreenState.InitialState
                    }
                }
            }
        }
    }

    /**
     * Does not wait for a connection; it only shows the Facebook error for two seconds and then
     * resets, like the other failure paths.
     */
    fun facebookError() {
        viewModelScope.launch {
            mutableState.value =
                LoginScreenState.Failure("Something went wrong with Facebook")
            delay(2 * 1000)
            mutableState.value = LoginScreenState.InitialState
        }
    }

    // Asks the Graph API for the user's e-mail; null when it is missing or the request fails.
    private suspend fun getFacebookEmail(result: LoginResult): String? {
        // Bridges the callback-based GraphRequest to this suspend function; await below suspends
        // until one of the complete calls in the callback runs.
        val completable = CompletableDeferred<String?>()
        val request = GraphRequest.newMeRequest(
            result.accessToken
        ) { `object`, response ->
            try {
                // A null object makes isNullOrEmpty true and completes with null, while a missing
                // "email" key makes getString throw, which the catch turns into null.
                if (`object`?.getString("email").isNullOrEmpty()) {
                    completable.complete(null)
                } else {
                    completable.complete(`object`?.getString("email"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                completable.complete(null)
            }
        }

        val parameters = Bundle()
        // Limits the Graph response to the id and email fields.
        parameters.putString("fields", "id,email")
        request.parameters = parameters

        // The request runs asynchronously and its callback completes the deferred.
        request.executeAsync()
        return completable.await()
    }

    fun getFacebookEmailRequest(result: LoginResult) {
        networkConnection.executeWhenConnected {
            mutableState.value = LoginScreenState.Loading
            viewModelScope.launch {
                // The email is only written to the log; the backend login below uses the access
                // token's userId and token.
                val email = getFacebookEmail(result)

                AppLogger.log("facebook email: $email")

                when (val facebookResult = repository.facebookLogin(
                    result.accessToken.userId,
                    result.accessToken.token
                )) {
                    is LoginEntity.Success -> {
                        val playerInfo = userRepository.fetchPoints()
                        val hashedPlayerId = accountRepository.getAccount()
                        AutopilotImpl.updateAirshipAttributes(playerInfo, hashedPlayerId)
                        AppFlyer.logEvent("af_login", mapOf())

                        mutableState.value = LoginScreenState.LoginSuccess
                        delay(2 * 1000)
                        // The analytics type "facebook" separates this path from the email and
                        // Google logins, which send the same event name.
                        analytics.sendEvent("login", mapOf("type" to "facebook"))
                        mutableState.value =
                            LoginScreenState.RedirectToHome(facebookResult.loginName)
                    }

                    else -> {
                        mutableState.value = LoginScreenState.Failure(
                            (facebookResult as LoginEntity.Error).errorMessage ?: "Something went wrong"
                        )
                        delay(2 * 1000)
                        mutableState.value = LoginScreenState.InitialState
                    }
                }
            }
        }
    }

    fun googleLogin(email: String, googleToken: String, googleId: String) {
        networkConnection.executeWhenConnected {
            mutableState.value = LoginScreenState.Loading
            viewModelScope.launch {
                // The repository receives googleId and googleToken in that order, which is the
                // reverse of this method's parameter order.
                when (val result = repository.googleLogin(googleId, googleToken)) {
                    is LoginEntity.Success -> {
                        val playerInfo = userRepository.fetchPoints()
                        val hashedPlayerId = accountRepository.getAccount()
                        AutopilotImpl.updateAirshipAttributes(playerInfo, hashedPlayerId)
                        AppFlyer.logEvent("af_login", mapOf())

                        mutableState.value = LoginScreenState.LoginSuccess
                        delay(2 * 1000)
                        // Sent only after the two-second LoginSuccess display, just before the
                        // redirect.
                        analytics.sendEvent("login", mapOf("type" to "google"))
                        mutableState.value = LoginScreenState.RedirectToHome(result.loginName)
                    }

                    else -> {
                        mutableState.value =
                            LoginScreenState.Failure((result as LoginEntity.Error).errorMessage ?: "Something went wrong")
                        delay(2 * 1000)
                        mutableState.value = LoginScreenState.InitialState
                    }
                }
            }
        }
    }
}
