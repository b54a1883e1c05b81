package com.bradeza.app.redesign

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import com.appsflyer.AppsFlyerLib
import com.bradeza.analytics.Analytics
import com.bradeza.app.R
import com.bradeza.app.mixpanel.MixpanelUtil
import com.bradeza.app.redesign.base.ActivityLifecycleCallback
import com.bradeza.app.redesign.domain.repository.INetworkConnection
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository
import com.bradeza.app.redesign.ui.authentication.login.FacebookUtil
import com.bradeza.app.redesign.utils.FirebaseUtil
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.FirebaseApp
import com.nortafen.m2m.internal.M2MServiceUtil
import com.nortafen.m2m.internal.State
import com.nortafen.util.AnalyticsLogger
import com.nortafen.util.analytics.AnalyticsListener
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The Application: builds the Hilt graph (through Hilt_CheckPointsApp), starts the SDKs the app
 * calls, and holds the process-wide values (contexts, device ids, user id) that the code reads
 * statically. The privacy center reports to it as its AnalyticsListener.
 */
@HiltAndroidApp
class CheckPointsApp : Hilt_CheckPointsApp(), AnalyticsListener {

    @Inject lateinit var analytics: Analytics
    @Inject lateinit var networkConnection: INetworkConnection
    @Inject lateinit var userPreferencesRepository: IUserPreferencesRepository
    @Inject lateinit var userRepository: IUpdatePointsRepository

    var logger: AnalyticsLogger? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = this
        Companion.applicationContext = this
        currentContext = this
        Timber.plant(Timber.DebugTree())
        registerActivityLifecycleCallbacks(ActivityLifecycleCallback())
        MixpanelUtil.instance = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN, false)
        FirebaseApp.initializeApp(this)
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id))
        FacebookSdk.setClientToken(getString(R.string.facebook_client_token))
        @Suppress("DEPRECATION") FacebookSdk.sdkInitialize(this)
        FirebaseUtil()
        // The location SDK's activity tracking from the start, so that it sees the app's activities.
        State.getInstance().refresh(this)
        M2MServiceUtil.registerLifecycleCallbacks()
        // The onboarding and rate-us limits the util screens read come from Remote Config.
        com.nortafen.util.tools.ConfigHelper.applyRemoteConfig(this, com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance())
        scope.launch { loadDeviceIds() }
    }

    fun initAppsFlyer(activity: Activity) {
        AppsFlyerLib.getInstance().start(activity)
    }

    private suspend fun loadDeviceIds() {
        val preferences = userPreferencesRepository.initializePreferencesIfNeeded()
        adId = preferences.advertisingId
        uuid = preferences.uuid ?: ""
        userRepository.fetchPoints()?.player_id?.let { Companion.userId = it }
    }

    // Privacy center account deletion: the AccountViewModel registers what each step does.
    private var onDeleteAccount: () -> Unit = {}
    private var onNonGoogleLogin: (Activity) -> Unit = {}
    private var onLaunchSuccess: (String, String) -> Unit = { _, _ -> }
    private var onLaunchError: () -> Unit = {}
    private var onDeleteValidated: (String) -> Unit = {}

    fun setOnDeleteAccount(action: () -> Unit) { onDeleteAccount = action }
    fun setOnNonGoogleLogin(action: (Activity) -> Unit) { onNonGoogleLogin = action }
    fun setOnLaunchSuccess(action: (String, String) -> Unit) { onLaunchSuccess = action }
    fun setOnLaunchError(action: () -> Unit) { onLaunchError = action }
    fun setOnDeleteValidated(action: (String) -> Unit) { onDeleteValidated = action }

    override fun logEvent(eventName: String, bundle: Bundle) {
        analytics.sendEvent(eventName, bundle.keySet().associateWith { bundle.get(it) })
    }

    /**
     * The privacy center confirmed a delete that the app runs itself: a Google account signs in
     * again to hand over its token, any other account goes through onNonGoogleLogin.
     */
    override fun attachView(activity: Activity, view: View) {
        onDeleteAccount()
        val google = GoogleSignIn.getLastSignedInAccount(activity)
        if (google == null) {
            onNonGoogleLogin(activity)
            return
        }
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).silentSignIn()
            .addOnSuccessListener { onLaunchSuccess(it.id ?: "", it.idToken ?: "") }
            .addOnFailureListener { onLaunchError() }
    }

    override fun onValidation(validation: String) = onDeleteValidated(validation)

    override fun onComplete() {
        Timber.d("privacy center delete completed")
    }

    companion object {
        private const val MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN"
        private var instance: CheckPointsApp? = null
        lateinit var context: Context
        lateinit var applicationContext: Context
        var currentContext: Context? = null
        var adId: String? = null
        val advertisingId get() = adId
        var uuid: String = ""
        var userId: String = ""

        fun getInstance() = instance
        fun getAppContext() = applicationContext

        /**
         * Registers the Facebook login result callbacks on the shared callback manager; the caller
         * then starts the login with LoginManager.
         */
        fun registerFacebookLoginCallback(
            activity: Activity,
            onSuccess: (String, String) -> Unit,
            onFailure: () -> Unit,
        ) {
            LoginManager.getInstance().registerCallback(FacebookUtil.callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) = onSuccess(result.accessToken.userId, result.accessToken.token)
                override fun onCancel() = onFailure()
                override fun onError(error: FacebookException) = onFailure()
            })
        }
    }
}
