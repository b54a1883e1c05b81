/*
 * Drives a registration screen that signs up users by email, Google or Facebook, and publishes
 * progress as a single StateFlow of RegisterScreenState. Each public method replaces that state.
 * For Google and Facebook there are two steps: first the identity is obtained and a username-entry
 * state is set, then a set*UsernameDone call and the matching register call follow. On success,
 * each register path does the same things. It flags pendingCode in saved preferences, sends points
 * and account to Airship, logs events, shows RegisterSuccess for two seconds, and then emits
 * RedirectToHome.
 */
package com.bradeza.app.redesign.ui.authentication.register

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradeza.airship.AutopilotImpl
import com.bradeza.analytics.Analytics
import com.bradeza.app.redesign.data.repository.UpdatePointsRepository
import com.bradeza.app.redesign.domain.repository.INetworkConnection
import com.bradeza.app.redesign.domain.repository.IRegisterRepository
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository
import com.bradeza.app.redesign.utils.AppFlyer
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RegisterViewModel(
    private val repository: IRegisterRepository,
    private val initRepository: UpdatePointsRepository,
    private val userPreferencesRepository: IUserPreferencesRepository,
    private val networkConnection: INetworkConnection,
    private val analytics: Analytics,
    private val userRepository: UpdatePointsRepository,
    private val accountRepository: IUserAccountRepository
): ViewModel() {
    companion object

    /**
     * Starts at InitialState, and dismissDialog returns it there. Only this class writes the flow;
     * the screen observes the read-only state below.
     */
    private val _state = MutableStateFlow<RegisterScreenState>(
        RegisterScreenState.InitialState
    )
    val state: StateFlow<RegisterScreenState> = _state.asStateFlow()

    init {
        // Runs initBeforeRegistering once per ViewModel, through executeWhenConnected, inside
        // viewModelScope, so it is cancelled when the ViewModel is cleared.
        networkConnection.executeWhenConnected {
            viewModelScope.launch {
                initRepository.initBeforeRegistering()
            }
        }
    }

    /**
     * Sets the same Failure message that getFacebookEmailRequest emits when no email could be
     * read.
     */
    fun facebookError() {
        viewModelScope.launch {
            _state.update {
                RegisterScreenState.Failure("Something went wrong with Facebook")
            }
        }
    }

    // Asks the Graph API for the user's email; null when it is missing or the request fails.
    suspend fun fetchFacebookEmail(loginResult: LoginResult): String? {
        // Turns the callback-based GraphRequest into a suspend call. Every branch of the callback
        // completes this deferred, including the exception path, so await below gets a value
        // whenever the callback runs.
        val completable = CompletableDeferred<String?>()
        val request = GraphRequest.newMeRequest(loginResult.accessToken) { jsonObject, _ ->
            try {
                // With org.json, getString throws if the "email" key is absent. The catch then
                // completes with null. A null jsonObject gives a null email, which also completes
                // with null.
                val email = jsonObject?.getString("email")
                if (!email.isNullOrEmpty()) {
                    completable.complete(jsonObject?.getString("email"))
                } else {
                    completable.complete(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                completable.complete(null)
            }
        }
        val parameters = Bundle()
        // Requests id and email. The callback above reads only email.
        parameters.putString("fields", "id,email")
        request.parameters = parameters
        request.executeAsync()
        return completable.await()
    }

    /**
     * With a non-null email, the state moves to RegisterSetUsername. That state carries the
     * LoginResult, so the username step can later supply the token and id to
     * setFacebookUsernameDone.
     */
    fun getFacebookEmailRequest(result: LoginResult) {
        networkConnection.executeWhenConnected {
            viewModelScope.launch {
                val email = fetchFacebookEmail(result)
                if (email != null) {
                    _state.update {
                        RegisterScreenState.RegisterSetUsername(
                            result, email
                        )
                    }
                } else {
                    _state.update {
                        RegisterScreenState.Failure("Something went wrong with Facebook")
                    }
                }
            }
        }
    }

    /**
     * Makes no request. It only moves to the Google username state, whose constructor takes
     * (token, id, email), unlike this method's (email, token, id) order.
     */
    fun getGoogleUserRequest(email: String, token: String, id: String) {
        networkConnection.executeWhenConnected {
            viewModelScope.launch {
                _state.update {
                    RegisterScreenState.RegisterGoogleUsername(
                        token, id, email
                    )
                }
            }
        }
    }

    fun googleError() {
        viewModelScope.launch {
            _state.update {
                RegisterScreenState.Failure("Something went wrong with Google")
            }
        }
    }

    /**
     * Arguments go to registerGoogle as (googleId, googleToken, email, username), which is not
     * this method's parameter order.
     */
    fun registerWithGoogle(
        email: String,
        googleId: String,
        googleToken: String,
        username: String
    ) {
        networkConnection.executeWhenConnected {
            // Loading is set before the coroutine starts, so the screen shows it before the
            // request begins.
            _state.update { RegisterScreenState.Loading }
            viewModelScope.launch {
                val response = repository.registerGoogle(
                    googleId,
                    googleToken,
                    email,
                    username
                )
                // On error, Failure shows stats.error, or an empty string when it is absent.
                // return@launch skips the preferences update, the analytics and the redirect.
                if (response.hasError()) {
                    _state.update {
                        RegisterScreenState.Failure(response.stats?.error ?: "")
                    }
                    return@launch
                }
                // The bonus-code offer (pendingCode) is set only when stored preferences already
                // exist; null preferences are left untouched.
                userPreferencesRepository.getPreferences()?.copy(pendingCode = true)?.also {
                    userPreferencesRepository.savePreferences(it)
                }
                // In the Google and Facebook paths, Airship attributes are updated before
                // RegisterSuccess. In the email path, they are updated after the two-second delay.
                val points = userRepository.fetchPoints()
                val account = accountRepository.getAccount()
                AutopilotImpl.updateAirshipAttributes(points, account)

                AppFlyer.logEvent("af_complete_registration", emptyMap())
                _state.update {
                    RegisterScreenState.RegisterSuccess
                }
                // Keeps RegisterSuccess visible for 2000 ms before the redirect. If viewModelScope
                // is cancelled during the wait, neither the analytics event nor RedirectToHome is
                // sent.
                delay(2000)
                analytics.sendEvent("signup", mapOf("type" to "google"))
                _state.update {
                    // Redirects with the returned login_name, or an empty string when the success
                    // body or name is missing.
                    RegisterScreenState.RedirectToHome(response.success?.login_name ?: "")
                }
            }
        }

    }

    /**
     * A null gender is sent as an empty string. The other fields are passed through unchanged.
     */
    fun register(
        username: String,
        password: String,
        email: String,
        gender: String?,
    ) {
        networkConnection.executeWhenConnected {
            _state.update { RegisterScreenState.Loading }
            viewModelScope.launch {
                val response = repository.registerWithEmail(
                    username,
                    password,
                    email,
                    gender ?: ""
                )
                if (response.hasError()) {
                    _state.update {
                        RegisterScreenState.Failure(response.stats?.error ?: "")
                    }
                    return@launch
                }
                userPreferencesRepository.getPreferences()?.copy(pendingCode = true)?.also {
                    userPreferencesRepository.savePreferences(it)
                }

                AppFlyer.logEvent("af_complete_registration", emptyMap())
                _state.update {
                    RegisterScreenState.RegisterSuccess
                }

                // Here the delay comes before fetchPoints and getAccount, so Airship is updated
                // only after the success screen has shown for two seconds.
                delay(2000)
                val points = userRepository.fetchPoints()
                val account = accountRepository.getAccount()
                AutopilotImpl.updateAirshipAttributes(points, account)

                analytics.sendEvent("signup", mapOf("type" to "email"))
                _state.update {
                    RegisterScreenState.RedirectToHome(response.success?.login_name ?: "")
                }
            }
        }
    }

    /**
     * Reorders the arguments: the state is built as (email, googleId, googleToken, username). The
     * screen can then pass these values to registerWithGoogle.
     */
    fun setGoogleUsernameDone(googleToken: String, googleId: String, email: String, username: String) {
        _state.update {
            RegisterScreenState.RegisterGoogleUsernameDone(email, googleId, googleToken, username)
        }
    }

    /**
     * Like the Google variant, this builds RegisterSetUsernameDone as (email, facebookId,
     * facebookToken, username), not in this method's parameter order.
     */
    fun setFacebookUsernameDone(
        facebookToken: String,
        facebookId: String,
        email: String,
        username: String
    ) {
        _state.update {
            RegisterScreenState.RegisterSetUsernameDone(email, facebookId, facebookToken, username)
        }
    }

    fun registerWithFacebook(
        email: String,
        facebookId: String,
        facebookToken: String,
        username: String
    ) {
        networkConnection.executeWhenConnected {
            _state.update {
                RegisterScreenState.Loading
            }

            viewModelScope.launch {
                // The error handling, preference flag, Airship update and two-second delayed
                // redirect below follow the same sequence as registerWithGoogle.
                val response = repository.registerFacebook(facebookId, facebookToken, email, username)
                if (response.hasError()) {
                    _state.update {
                        RegisterScreenState.Failure(response.stats?.error ?: "")
                    }
                    return@launch
                }
                userPreferencesRepository.getPreferences()?.copy(pendingCode = true)?.also {
                    userPreferencesRepository.savePreferences(it)
                }

                val points = userRepository.fetchPoints()
                val account = accountRepository.getAccount()
                AutopilotImpl.updateAirshipAttributes(points, account)

                AppFlyer.logEvent("af_complete_registration", emptyMap())
                _state.update {
                    RegisterScreenState.RegisterSuccess
                }
                delay(2000)
                analytics.sendEvent("signup", mapOf("type" to "facebook"))
                _state.update {
                    RegisterScreenState.RedirectToHome(response.success?.login_name ?: "")
                }
            }
        }
    }

    /**
     * Returns to InitialState, which discards any Failure or username-entry state. A later social
     * sign-in must start again from its identity step.
     */
    fun dismissDialog() {
        viewModelScope.launch {
            _state.update {
                RegisterScreenState.InitialState
            }
        }
    }
}
