/*
 * Backs the account screen. Once the network block runs, it loads the account, stores an
 * acquisition source if none is saved yet, and publishes the account on accountScreenStateFlow. It
 * also registers callbacks on the application object for each way of deleting the account:
 * Facebook, Google, or a validated password. All of them end in executeDelete, which either logs
 * out with full session clearing and emits Logout on deleteAccountStateFlow, or reports failure
 * through PrivacyCenterActivity.
 */
package com.bradeza.app.redesign.ui.account

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradeza.analytics.Analytics
import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.app.R
import com.bradeza.app.redesign.CheckPointsApp
import com.bradeza.app.redesign.data.dto.ErrorResponse
import com.bradeza.app.redesign.data.dto.GenericResponseStats
import com.bradeza.app.redesign.domain.repository.IAuthenticationRepository
import com.bradeza.app.redesign.domain.repository.INetworkConnection
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository
import com.bradeza.app.redesign.ui.onboarding.OnBoardingHelper
import com.facebook.login.LoginManager
import com.nortafen.util.privacycenter.PrivacyCenterActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import timber.log.Timber

class AccountViewModel(
    private val onBoardingHelper: OnBoardingHelper,
    private val repository: IUserAccountRepository,
    private val authenticationRepository: IAuthenticationRepository,
    private val userInfoRepository: IUpdatePointsRepository,
    private val context: Context,
    private val networkConnection: INetworkConnection,
    private val analytics: Analytics,
    val userPreferencesRepository: IUserPreferencesRepository,
) : ViewModel() {
    /**
     * Starts as InitialState. emitDeleteFailure sets it to Failure and a successful executeDelete
     * sets it to Logout.
     */
    private val deleteAccountState =
        MutableStateFlow<DeleteAccountState>(DeleteAccountState.InitialState)
    val deleteAccountStateFlow: StateFlow<DeleteAccountState> = deleteAccountState.asStateFlow()

    /**
     * Only the init load ever sets this to Success. If clearAccount returns null, the screen state
     * stays InitialState.
     */
    private val accountScreenState =
        MutableStateFlow<AccountScreenState>(AccountScreenState.InitialState)
    val accountScreenStateFlow: StateFlow<AccountScreenState> = accountScreenState.asStateFlow()

    init {
        // The account load and every callback registration below run only when
        // executeWhenConnected invokes this block. Nothing is wired before then.
        networkConnection.executeWhenConnected {
            viewModelScope.launch {
                repository.clearAccount()?.let { accountData ->
                    if (userPreferencesRepository.getUserSource().isEmpty()) {
                        if (!accountData.fbook_id.isNullOrEmpty()) {
                            userPreferencesRepository.setAcquisitionSource("facebook")
                        } else {
                            userPreferencesRepository.setAcquisitionSource("email")
                        }
                    }
                    accountScreenState.update { AccountScreenState.Success(account = accountData) }
                }
            }

            (context as CheckPointsApp).apply {
                setOnDeleteAccount {
                    Timber.d("requestDeleteAccount")
                }
                // The Facebook callback is registered before the login starts, so the login result
                // reaches deleteFacebookAccount. A failed login sends the activity a failure
                // result with the default failure subtitle.
                setOnNonGoogleLogin { activity ->
                    Timber.d("requestDeleteAccount2")
                    viewModelScope.launch {
                        CheckPointsApp.registerFacebookLoginCallback(
                            activity = activity,
                            onSuccess = { userId, token ->
                                deleteFacebookAccount(userId, token)
                            },
                            onFailure = {
                                PrivacyCenterActivity.sendDeleteResult(
                                    activity, "privacyCenterDeleteFailure",
                                    activity.getString(R.string.explanation_delete_account_default_failure_subtitle),
                                    null
                                )
                            },
                        )
                        // Only the "email" read permission is requested.
                        LoginManager.getInstance()
                            .logInWithReadPermissions(activity, listOf("email"))
                    }
                }
                setOnLaunchSuccess { googleId, googleToken ->
                    deleteGoogleAccount(googleId, googleToken)
                }
                // A launch error emits Failure with a null activity and sends no privacy-center
                // result.
                setOnLaunchError {
                    emitDeleteFailure(null)
                }
                setOnDeleteValidated { password ->
                    Timber.d("requestDeleteAccountValidated")
                    viewModelScope.launch {
                        // If fetchPoints returns null, nothing is deleted and nothing is reported.
                        // A missing login_name is sent as an empty username together with the
                        // given password.
                        userInfoRepository.fetchPoints()?.let { pointsData ->
                            val loginName = pointsData.login_name ?: ""
                            executeDelete {
                                authenticationRepository.deleteAccount(
                                    username = loginName, password = password
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns whatever progress value the onboarding helper computes for the given activity.
     */
    fun getOnBoardingStatus(activity: AppCompatActivity): Int {
        return onBoardingHelper.getPermissionsProgress(activity)
    }

    fun logout(clearAllSession: Boolean) {
        // The caller leaves this screen at once, which clears this ViewModel; the clearing must not stop with it.
        viewModelScope.launch(NonCancellable) {
            authenticationRepository.logout(clearAllSession)
        }
    }

    /**
     * Only records the screen view with analytics and does no navigation.
     */
    fun openAboutUs() {
        analytics.trackScreen(AnalyticsScreens.ABOUT_US)
    }

    //region delete user account
    private fun deleteFacebookAccount(externalId: String, facebookToken: String) {
        // The delete request waits for connectivity in the same way as the init block.
        networkConnection.executeWhenConnected {
            viewModelScope.launch {
                executeDelete {
                    authenticationRepository.deleteFacebookAccount(externalId, facebookToken)
                }
            }
        }
    }

    private fun emitDeleteFailure(activity: Activity?) {
        deleteAccountState.update { DeleteAccountState.Failure(activity = activity) }
    }

    /**
     * Shared by all three delete paths. A response whose stats.error is null counts as success.
     * Anything else, including an exception thrown by deleteCall, falls through to the failure
     * report after the try block.
     */
    private suspend fun executeDelete(deleteCall: suspend () -> GenericResponseStats<ErrorResponse>) {
        try {
            val result = deleteCall()
            Timber.d("delete validated: $result")
            if (result.stats.error == null) {
                // logout launches its own non-cancellable coroutine, so Logout below is emitted
                // without waiting for the logout to finish.
                logout(true)
                deleteAccountState.update { DeleteAccountState.Logout }
                // Returning here is the only way to skip the failure report.
                return
            }
        } catch (e: Exception) {
            // any failure is reported below
        }

        // Unlike the Facebook login failure, this report uses the application context and passes
        // no message.
        PrivacyCenterActivity.sendDeleteResult(
            context, "privacyCenterDeleteFailure", null, null
        )
    }

    /**
     * Public, and also called from the launch-success callback registered in init with the Google
     * id and token.
     */
    fun deleteGoogleAccount(googleId: String, googleToken: String) {
        networkConnection.executeWhenConnected {
            viewModelScope.launch {
                executeDelete {
                    authenticationRepository.deleteGoogleAccount(googleId = googleId, googleToken = googleToken)
                }
            }
        }
    }
    //endregion

}
