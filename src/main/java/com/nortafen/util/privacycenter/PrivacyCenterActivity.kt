/*
 * Hosts a privacy center screen that shows a home fragment or a web page, runs an account-deletion
 * flow through a chain of configurable dialogs, and reacts to permission results. In onCreate,
 * launch extras are read into fields first. The config they produce feeds the fragments, the
 * toolbar, every dialog's texts and whether each dialog shows at all. Deletion runs from
 * showDeleteConfirm through the confirm modal and the password modal, then either posts to the
 * delete URL through Retrofit or hands control to the application's AnalyticsListener. Delete
 * results sent by sendDeleteResult arrive in onNewIntent, and each finish call stores
 * deleteSucceeded and menuUp as the activity result.
 */
package com.nortafen.util.privacycenter

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.facebook.CallbackManager
import com.nortafen.util.AnalyticsLogger
import com.nortafen.util.R
import com.nortafen.util.UtilBaseActivity
import com.nortafen.util.analytics.AnalyticsListener
import com.nortafen.util.databinding.ActivityPrivacyCenterBinding
import com.nortafen.util.networking.ApiService
import com.nortafen.util.networking.NetworkConnectionInterceptor
import com.nortafen.util.networking.NoConnectivityException
import com.nortafen.util.permissions.PermissionsHelper
import com.nortafen.util.webview.WebViewFragment
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.math.BigInteger
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.MessageDigest
import java.util.HashMap

class PrivacyCenterActivity : UtilBaseActivity() {

    /**
     * Comes from the launch extra when present, else from PrivacyCenterConfig.create. The
     * fragments, toolbar and dialogs all read it, so readIntentExtras must run before anything
     * else in onCreate.
     */
    private lateinit var privacyCenterConfig: PrivacyCenterConfig
    /**
     * Empty when no resources extra was sent. onCreate indexes element 0 only when
     * privacyCenterShowPage is true, and start sets that only for a one-element array.
     */
    private lateinit var privacyCenterResources: Array<PrivacyResource>
    private lateinit var binding : ActivityPrivacyCenterBinding
    private lateinit var apiService: ApiService
    /**
     * Public and lateinit. readIntentExtras assigns it by casting the application, so the
     * application class must implement AnalyticsListener or onCreate throws ClassCastException.
     */
    lateinit var analyticsListener: AnalyticsListener
    /**
     * Set only when Up is pressed while the home fragment is visible. putResult reports it as
     * privacyCenterMenuUp.
     */
    private var menuUp = false
    /**
     * Base URL for the delete API. While it is null, setupApiService leaves apiService unassigned.
     */
    private var deleteUrl: String? = null
    /**
     * String-only copy of the delete params bundle. sendDeleteRequest adds the hashed validation
     * entry to this same map.
     */
    private var deleteParams : MutableMap<String, String>? = null
    /**
     * Remembers that the last location denial still allowed a rationale, so the next denial
     * without one clears it instead of showing modal 201.
     */
    private var locationDenied = false
    /**
     * Passed to each new home fragment. It is set false after a delete succeeds and true after a
     * delete fails.
     */
    private var showAccount = false
    /**
     * Field of the most recent delete-layout dialog. Every showModal call with delete true
     * replaces it, and onPasswordConfirmed reads it.
     */
    private var passwordEditText : EditText? = null
    /**
     * True only after a success intent reaches onNewIntent. putResult returns it as
     * privacyCenterResult.
     */
    private var deleteSucceeded = false
    /**
     * Tracks a notification denial that still allowed a rationale, so the first denial without one
     * after it does not open app settings.
     */
    private var notificationPrompted = false
    /**
     * Receives forwarded activity results once registerCallbackManager has been called; null until
     * then.
     */
    private var callbackManager : CallbackManager? = null

    companion object {

        /**
         * Modal id shared by showModal and the granted-location branch of
         * onRequestPermissionsResult.
         */
        private val LOCATION_MODAL_ID = 400

        /**
         * Builds the full launch intent: config, resources, account flag, delete URL and a Bundle
         * of delete params, all read back by readIntentExtras. A null params map still sends an
         * empty Bundle, so deleteParams becomes an empty map rather than staying null.
         */
        fun createIntent(
            privacyCenterConfig: PrivacyCenterConfig,
            privacyCenterResources: Array<PrivacyResource>,
            callingActivity: Activity,
            showAccount: Boolean,
            privacyCenterDeleteUrl: String?,
            privacyCenterDeleteParams: Map<String, String>?
        ): Intent {
            val paramsBundle = Bundle().apply {
                privacyCenterDeleteParams?.forEach { (key, value) ->
                    putString(key, value)
                }
            }
            return Intent(callingActivity, PrivacyCenterActivity::class.java).apply {
                putExtra("privacyCenterConfig", privacyCenterConfig as Parcelable)
                putExtra("privacyCenterResources", privacyCenterResources)
                putExtra("privacyCenterShowAccount", showAccount)
                putExtra("privacyCenterDeleteUrl", privacyCenterDeleteUrl)
                putExtra("privacyCenterDeleteParams", paramsBundle)
            }
        }

        /**
         * Keeps only entries whose value is a String, since Bundle.getString returns null for a
         * missing or non-String value. Example: a bundle with user_id="42" and flag=true yields a
         * map holding only user_id=42.
         */
        private fun copyExtrasToMap(extras: Bundle): MutableMap<String, String> {
            val map = HashMap<String, String>()
            for (key in extras.keySet()) {
                extras.getString(key)?.let { value ->
                    map[key] = value
                }
            }
            return map
        }

        /**
         * Reports a delete outcome by starting the privacy center with result extras, which
         * onNewIntent reads. Only the two exact response strings add extras, so any other value
         * starts the activity with nothing to handle.
         */
        fun sendDeleteResult(context: Context, response: String, message: String?, code: String?) {
            Log.d("PRIVACY_CENTER", "deleteResponse called.")

            val intent = Intent(context, PrivacyCenterActivity::class.java).apply {

                if (response == "privacyCenterDeleteSuccess") {
                    putExtra("privacyCenterDeleteSuccess", true)
                    if (message != null) {
                        putExtra("privacyCenterDeleteMessage", message)
                    }
                } else if (response == "privacyCenterDeleteFailure") {
                    putExtra("privacyCenterDeleteFailure", true)
                    if (message != null) {
                        putExtra("privacyCenterDeleteMessage", message)
                    }
                    if (code != null) {
                        putExtra("privacyCenterDeleteCode", code)
                    }
                }
                // Assigning flags replaces any earlier ones. NEW_TASK allows starting from a
                // non-Activity context, and SINGLE_TOP delivers the intent to an instance already
                // on top through onNewIntent instead of creating a second one.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            context.startActivity(intent)
            return
        }

        /**
         * Opens the privacy center from the app for an action: a delete result ("privacyCenterDelete…")
         * goes to sendDeleteResult; "privacyPolicy" and "termsOfUse" open that page; any other action
         * opens the home screen without resources.
         */
        fun start(context: Context, action: String, message: String?, code: String?) {
            // Any action with this prefix goes to sendDeleteResult, even one that matches neither
            // result string.
            if (action.startsWith("privacyCenterDelete")) {
                return sendDeleteResult(context, action, message, code)
            }
            // Example: "termsOfUse" builds one resource from the string resources, while an action
            // such as "settings" gives null, so an empty array is sent and showPage is false.
            val page = when (action) {
                "privacyPolicy" -> PrivacyResource(context.getString(R.string.privacy_policy), context.getString(R.string.url_privacy_policy))
                "termsOfUse" -> PrivacyResource(context.getString(R.string.terms_of_use), context.getString(R.string.url_terms_of_use))
                else -> null
            }
            context.startActivity(Intent(context, PrivacyCenterActivity::class.java).apply {
                // No config extra is sent here, so readIntentExtras falls back to
                // PrivacyCenterConfig.create.
                putExtra("privacyCenterResources", listOfNotNull(page).toTypedArray())
                putExtra("privacyCenterShowPage", page != null)
                // Starting an activity from a non-Activity context requires NEW_TASK.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before everything below, because the fragments, toolbar title, API client and
        // background color all read the fields it sets.
        readIntentExtras(intent)
        binding = ActivityPrivacyCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The home fragment is committed first. When privacyCenterShowPage is set, showWebView
        // then replaces it in the same container, and neither transaction goes on the back stack.
        showHomeFragment()
        setupToolbar()
        if (intent.getBooleanExtra("privacyCenterShowPage", false)) showWebView(privacyCenterResources[0])
        setupApiService()
        supportFragmentManager.addOnBackStackChangedListener {
            updateTitle()
        }

        // backgroundColor holds a color resource id, resolved here to a color int.
        val backgroundColor = ContextCompat.getColor(this, privacyCenterConfig.backgroundColor)
        window.setBackgroundDrawable(ColorDrawable(backgroundColor))
        // A delete result that sendDeleteResult sent while no privacy center was running starts this one.
        if (savedInstanceState == null) onNewIntent(intent)
    }

    /**
     * Handles the result extras set by sendDeleteResult, both for an instance reached through
     * SINGLE_TOP and for a fresh one through onCreate. An intent carrying neither extra is
     * ignored.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        Log.d("PRIVACY_CENTER", "Delete Successful Intent.")

        if (intent.hasExtra("privacyCenterDeleteSuccess")) {
            Log.d("PRIVACY_CENTER", "Delete success new intent called.")
            var message: String? = null

            if (intent.hasExtra("privacyCenterDeleteMessage")) {
                message = intent.getStringExtra("privacyCenterDeleteMessage")
            }
            // Removing the flag keeps this intent object from showing the success dialog again if
            // it is handled a second time.
            intent.removeExtra("privacyCenterDeleteSuccess")

            // Hides the account section in any home fragment built afterwards and marks the result
            // that finish returns.
            showAccount = false
            deleteSucceeded = true

            logDeleteCancelled()
            showSuccessDialog(message)
        } else if (intent.hasExtra("privacyCenterDeleteFailure")) {
            var message: String? = null
            var code: String? = null

            if (intent.hasExtra("privacyCenterDeleteMessage")) {
                message = intent.getStringExtra("privacyCenterDeleteMessage")
            }
            if (intent.hasExtra("privacyCenterDeleteCode")) {
                code = intent.getStringExtra("privacyCenterDeleteCode")
            }
            intent.removeExtra("privacyCenterDeleteSuccess")

            // A failed delete keeps the account visible and leaves the result false.
            showAccount = true
            deleteSucceeded = false

            logDeleteError(message, code)
            // Modal 502 shows the message, or the default failure subtitle when the message is
            // null.
            showMessage(message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards results to the registered CallbackManager before the base class sees them. If
        // none is registered, nothing is forwarded.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        Log.d("PRIVACY_CENTER", "Permission: $requestCode")
        Log.d("PRIVACY_CENTER", "Grant Result: ${PermissionsHelper.isGranted(grantResults)}")

        when(requestCode) {
            300 -> {
                PermissionsHelper.isGranted(grantResults)
            }
            200 -> {
                // Works with notificationPrompted across calls. Example: the first denial still
                // allows a rationale, so the flag is set. The next denial, with no rationale,
                // clears the flag and returns. A later denial with neither a rationale nor the
                // flag opens app settings.
                if (PermissionsHelper.shouldShowRationale(Manifest.permission.POST_NOTIFICATIONS, this)) {
                    notificationPrompted = true
                } else {
                    if (notificationPrompted) {
                        notificationPrompted = false
                        return
                    }
                    if (!PermissionsHelper.isGranted(grantResults)) {
                        PermissionsHelper.openAppSettings(this)
                    }
                }
                PermissionsHelper.isGranted(grantResults)
            }
            100 -> {
                if (PermissionsHelper.isGranted(grantResults)) {
                    // Only the first requested permission is compared. If it is a location
                    // permission, modal 400 is shown, and its positive button calls
                    // openAppSettings.
                    if (permissions[0] == Manifest.permission.ACCESS_FINE_LOCATION ||
                    permissions[0] == Manifest.permission.ACCESS_COARSE_LOCATION) {
                        showModal(LOCATION_MODAL_ID, false, null, { dialog, _ ->
                            openAppSettings(this@PrivacyCenterActivity, dialog)
                        }, { dialog, _ ->
                            dialog?.cancel()
                        })
                    }
                } else {
                    // A rationale for either location permission means the user can still be
                    // asked, so the denial is only remembered.
                    if (PermissionsHelper.shouldShowRationale(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            this
                        ) ||
                        PermissionsHelper.shouldShowRationale(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            this
                        )
                    ) {
                        Log.d("PRIVACY_CENTER", "User denied location permission.")
                        locationDenied = true
                    } else {

                        // Example: a denial with a rationale sets locationDenied. The next denial
                        // without one clears it silently, and a further denial without one shows
                        // modal 201, whose positive button opens app settings.
                        if (!locationDenied) {
                            showModal(201, false, null, { dialog, _ ->
                                openLocationSettings(
                                    this@PrivacyCenterActivity,
                                    dialog
                                )
                            }, { dialog, _ ->
                                dialog?.cancel()
                            })
                        } else {
                            locationDenied = false
                        }
                    }
                }
            }
            else -> {
                Log.d("PRIVACY_CENTER", "Unknown permission.")
            }
        }
    }

    /**
     * Up on the home fragment finishes with menuUp true. From any other screen it rebuilds the
     * home fragment with the current showAccount and refreshes the subtitle. The event is reported
     * as handled in both cases.
     */
    override fun onSupportNavigateUp(): Boolean {
        // Looks up the fragment by the tag showHomeFragment assigns; the result is null when no
        // fragment carries that tag.
        val privacyFragment = supportFragmentManager.findFragmentByTag("PRIVACY_CENTER") as PrivacyCenterHomeFragment?

        if (privacyFragment != null && privacyFragment.isVisible) {
            menuUp = true
            finish()
        } else {
            super.onSupportNavigateUp()
            supportFragmentManager.beginTransaction()
                .replace(R.id.privacyFragment, PrivacyCenterHomeFragment.newInstance(privacyCenterConfig, privacyCenterResources, showAccount), "PRIVACY_CENTER")
                .commit()
            updateTitle()
        }
        return true
    }

    /**
     * Must be called before a Facebook flow starts so that onActivityResult can forward its
     * result. A later call replaces the earlier manager.
     */
    fun registerCallbackManager(callbackManager: CallbackManager) {
        this.callbackManager = callbackManager
    }

    /**
     * Shows the resource's url in a web view, with its title as subtitle. No back stack entry is
     * added, so Up rebuilds the home fragment rather than popping back.
     */
    fun showWebView(privacyResource: PrivacyResource) {
        val actionBar = supportActionBar
        actionBar?.subtitle = privacyResource.title
        supportFragmentManager.beginTransaction()
            .replace(R.id.privacyFragment, WebViewFragment.newInstance(privacyResource.url), "WEB_VIEW")
            .commit()
    }

    /**
     * Every finish call, including those from Up and the success dialog, stores the result extras
     * first.
     */
    override fun finish() {
        putResult()
        super.finish()
    }

    /**
     * Reads each launch extra into its field, with fallbacks: a default config, an empty resource
     * array and showAccount false. The delete URL and params are set only when present. Also logs
     * the privacy-center-opened event on each onCreate.
     */
    private fun readIntentExtras(intent: Intent) {
        analyticsListener = application as AnalyticsListener
        analyticsListener.logEvent(AnalyticsLogger.eventPrivacyCenterOpened(), Bundle())

        val receivedConfig = intent.getParcelableExtra<PrivacyCenterConfig>("privacyCenterConfig")

        receivedConfig?.let {
            privacyCenterConfig = it
        }

        // The isInitialized check supplies the fallback when the config extra is missing.
        if (!::privacyCenterConfig.isInitialized) {
            privacyCenterConfig = PrivacyCenterConfig.create(this)
        }

        // Each parcel is cast to PrivacyResource, so any other type throws ClassCastException.
        intent.getParcelableArrayExtra("privacyCenterResources")?.let { resources ->
            privacyCenterResources = resources.map { it as PrivacyResource }.toTypedArray()
        }

        if (!::privacyCenterResources.isInitialized) {
            privacyCenterResources = emptyArray()
        }

        showAccount = intent.getBooleanExtra("privacyCenterShowAccount", false)

        intent.getStringExtra("privacyCenterDeleteUrl")?.let {
            deleteUrl = it
        }

        intent.getBundleExtra("privacyCenterDeleteParams")?.let { params ->
            deleteParams = copyExtrasToMap(params)
        }
    }

    private fun setupApiService() {

        // Builds apiService only for the built-in network delete. With customDelete or no URL it
        // returns early and apiService stays unassigned, so sendDeleteRequest needs customDelete
        // false and a delete URL.
        if (privacyCenterConfig.customDelete || deleteUrl == null) {
            return
        }

        Log.d("PRIVACY_CENTER", "deleteUrl: $deleteUrl")

        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(NetworkConnectionInterceptor(this))

        // Retrofit requires the base URL to end with '/'. Otherwise baseUrl throws
        // IllegalArgumentException during onCreate.
        val retrofit = Retrofit.Builder()
            .baseUrl(deleteUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient.build())
            .build()
        apiService = retrofit.create(ApiService::class.java)
    }

    private fun setupToolbar() {
        // The toolbar and the title view are both optional in the layout. The default title is
        // hidden in favour of the custom title view, and the Up arrow leads to
        // onSupportNavigateUp.
        val toolbar: Toolbar? = findViewById(R.id.toolbar)
        toolbar?.let {
            setSupportActionBar(it)
            val actionBar = supportActionBar
            actionBar?.setDisplayShowTitleEnabled(false)
            actionBar?.setDisplayHomeAsUpEnabled(true)
        }

        val toolbarTitle = findViewById<TextView?>(R.id.toolbar_title)
        toolbarTitle?.text = privacyCenterConfig.toolbarTitle
    }

    private fun updateTitle() {
        //called by SupportFragmentManager.OnBackStackChangedListener
        val backStackCount = supportFragmentManager.backStackEntryCount
        // Uses the top back stack entry's name as subtitle, or "Fragment" when it has no name. An
        // empty stack shows the config's toolbarTitle. Example: entries named A then B give
        // subtitle B.
        if (backStackCount > 0) {
            val stackEntry = supportFragmentManager.getBackStackEntryAt(backStackCount - 1)
            Log.d("PRIVACY_CENTER", "Fragment: ${stackEntry.name}")
            val actionBar = supportActionBar
            actionBar?.subtitle = stackEntry.name ?: "Fragment"
        } else {
            val actionBar = supportActionBar
            actionBar?.subtitle = privacyCenterConfig.toolbarTitle
        }
    }

    private fun showHomeFragment() {
        val actionBar = supportActionBar
        actionBar?.setTitle(R.string.privacy_center)
        // Replaces the container with a new home fragment built from the current config, resources
        // and showAccount. The PRIVACY_CENTER tag is how onSupportNavigateUp detects it.
        supportFragmentManager.beginTransaction()
            .replace(R.id.privacyFragment, PrivacyCenterHomeFragment.newInstance(privacyCenterConfig, privacyCenterResources, showAccount), "PRIVACY_CENTER")
            .commit()
    }

    fun showDeleteConfirm() {

        // Starts deletion with modal 500. If deleteConfirmEnabled is false, showModal skips the
        // dialog and calls onDeleteConfirmed directly.
        showModal(500, false, null, { dialog, _ ->
            onDeleteConfirmed(dialog)
        }, { dialog, _ ->
            onDeleteCancelled(dialog)
        })
    }

    private fun confirmDelete() {
        // The password modal is skipped only when customDelete is true and bypassType contains the
        // network value; the root view then goes to analyticsListener.attachView. Example:
        // customDelete false always shows modal 501, whatever bypassType holds.
        if (!privacyCenterConfig.customDelete || !privacyCenterConfig.bypassType.contains("privacyCenterDeleteNetwork")) {
            showModal(501, true, null, { dialog, _ ->
                onPasswordConfirmed(dialog)
            }, { dialog, _ ->
                onDeleteDeclined(dialog)
            })
        } else {
            Log.d("PRIVACY_CENTER", "BYPASS_DELETE received.")
            analyticsListener.attachView(this, binding.root)
        }

    }

    // region ==================================== AlertDialog Handlers ========================

    private fun showSuccessDialog(message: String?) {
        // Modal 503: the positive button confirms and finishes, while the negative button or a
        // cancel returns to the home fragment.
        showModal(503, false, message, { dialog, _ ->
            onSuccessConfirmed(message, dialog)
        }, { dialog, _ ->
            onMessageCancelled(message, dialog)
        })
    }

    private fun showMessage(message: String?) {
        // Modal 502 only closes, whichever button is pressed.
        showModal(502, false, message, { dialog, _ ->
            dialog?.dismiss()
        }, { dialog, _ ->
            dialog?.cancel()
        })
    }

    fun showModal(
        modalId: Int,
        delete: Boolean,
        message: String?,
        positiveListener: DialogInterface.OnClickListener,
        cancelListener: DialogInterface.OnClickListener
    ) {
        // Builds and shows the dialog for modalId, taking the layout from delete and the texts and
        // enabled flag from the config. Permission modals also get an analytics bundle. A disabled
        // modal is never shown: its positive listener runs at once with a null dialog, so every
        // listener must accept null. An unknown id returns with neither a dialog nor a callback.
        val dialogBuilder = AlertDialog.Builder(this)
        val bundle = Bundle()

        val showModal : Boolean
        val dialogTitle: String?
        val subtitle: String?
        val positiveButton: String?
        val modalView : ConstraintLayout
        val subtitleTextView: TextView
        val eventName: String?

        if (delete) {
            // The delete layout carries the password field. It is stored in passwordEditText even
            // when modal 501 turns out to be disabled, so onPasswordConfirmed still finds an empty
            // field.
            val inflater = LayoutInflater.from(this)
            modalView =
                inflater.inflate(R.layout.dialog_privacy_center_delete_account, binding.root, false) as ConstraintLayout
            passwordEditText = modalView.findViewById(R.id.passwordEditText)
            passwordEditText?.hint = privacyCenterConfig.deleteAccountWarningPasswordHint
            // TYPE_CLASS_TEXT combined with the password variation masks the typed characters.
            passwordEditText?.inputType = android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD or android.text.InputType.TYPE_CLASS_TEXT
        } else {
            val inflater = LayoutInflater.from(this)
            modalView =
                inflater.inflate(R.layout.dialog_explanation, binding.root, false) as ConstraintLayout
        }
        // Both layouts must contain subtitleTextView, or the non-null assertion throws.
        subtitleTextView = modalView.findViewById<TextView>(R.id.subtitleTextView)!!

        when (modalId) {
            500 -> {
                // Modals 500 and 501 log no event, and whether they show depends on their config
                // flags.
                showModal = privacyCenterConfig.deleteConfirmEnabled
                dialogTitle = privacyCenterConfig.deleteAccountWarningTitle
                subtitle = privacyCenterConfig.deleteAccountWarningSubtitle
                positiveButton = privacyCenterConfig.deleteAccountWarningPositiveButton
                dialogBuilder.setNegativeButton(
                    privacyCenterConfig.cancelButtonText,
                    cancelListener
                )
                eventName = null
            }
            501 -> {
                showModal = privacyCenterConfig.deletePasswordEnabled
                dialogTitle = privacyCenterConfig.deleteAccountConfirmEmailExplanationTitle
                subtitle = privacyCenterConfig.deleteAccountConfirmEmailExplanationSubtitle
                positiveButton = privacyCenterConfig.deleteAccountConfirmEmailUnverifiedExplanationPositiveButton
                dialogBuilder.setNegativeButton(
                    privacyCenterConfig.cancelButtonText,
                    cancelListener
                )
                eventName = null
            }
            // Ids 100 to 302 share one pattern: the hundreds digit picks the modal type (100, 200
            // or 300) and the last digit the variant, 0 primary, 1 secondary, 2 tertiary. Example:
            // 201 logs modalType200 with variant secondary and uses the location opt-in texts.
            100 -> {
                showModal = privacyCenterConfig.modal100Enabled
                dialogTitle = privacyCenterConfig.pushInitialExplanationTitle
                subtitle = privacyCenterConfig.pushInitialExplanationSubtitle
                positiveButton = privacyCenterConfig.pushInitialExplanationPositiveButton
                eventName = AnalyticsLogger.eventModal()
                bundle.putString(AnalyticsLogger.paramModalType(), AnalyticsLogger.modalType100())
                bundle.putString(AnalyticsLogger.paramModalVariant(), AnalyticsLogger.modalVariantPrimary())
                dialogBuilder.setNegativeButton(privacyCenterConfig.cancelButtonText, cancelListener)
            }
            101 -> {
                showModal = privacyCenterConfig.modal101Enabled
                dialogTitle = privacyCenterConfig.pushOptInExplanationTitle
                subtitle = privacyCenterConfig.pushOptInExplanationSubtitle
                positiveButton = privacyCenterConfig.pushOptInExplanationPositiveButton
                eventName = AnalyticsLogger.eventModal()
                bundle.putString(AnalyticsLogger.paramModalType(), AnalyticsLogger.modalType100())
                bundle.putString(AnalyticsLogger.paramModalVariant(), AnalyticsLogger.modalVariantSecondary())
                dialogBuilder.setNegativeButton(privacyCenterConfig.cancelButtonText, cancelListener)
            }
            102 -> {
                showModal = privacyCenterConfig.modal102Enabled
                dialogTitle = privacyCenterConfig.pushOptOutExplanationTitle
                subtitle = privacyCenterConfig.pushOptOutExplanationSubtitle
                positiveButton = privacyCenterConfig.pushOptOutExplanationPositiveButton
                eventName = AnalyticsLogger.eventModal()
                bundle.putString(AnalyticsLogger.paramModalType(), AnalyticsLogger.modalType100())
                bundle.putString(AnalyticsLogger.paramModalVariant(), AnalyticsLogger.modalVariantTertiary())
                dialogBuilder.setNegativeButton(privacyCenterConfig.cancelButtonText, cancelListener)
            }
            200 -> {
                showModal = privacyCenterConfig.modal200Enabled
                dialogTitle = privacyCenterConfig.locationInitialExplanationTitle
                subtitle = privacyCenterConfig.locationInitialExplanationSubtitle
                positiveButton = privacyCenterConfig.locationInitialExplanationPositiveButton
                eventName = AnalyticsLogger.eventModal()
                bundle.putString(AnalyticsLogger.paramModalType(), AnalyticsLogger.modalType200())
                bundle.putString(AnalyticsLogger.paramModalVariant(), AnalyticsLogger.modalVariantPrimary())
                dialogBuilder.setNegativeButton(privacyCenterConfig.cancelButtonText, cancelListener)
            }
            201 -> {
                showModal = privacyCenterConfig.modal201Enabled
                dialogTitle = privacyCenterConfig.locationOptInExplanationTitle
                subtitle = privacyCenterConfig.locationOptInExplanationSubtitle
                positiveButton = privacyCenterConfig.locationOptInExplanationPositiveButton
                eventName = AnalyticsLogger.eventModal()
                bundle.putString(AnalyticsLogger.paramModalType(), AnalyticsLogger.modalType200())
                bundle.putString(AnalyticsLogger.paramModalVariant(), AnalyticsLogger.modalVariantSecondary())
                dialogBuilder.setNegativeButton(privacyCenterConfig.cancelButtonText, cancelListener)
            }
            202 -> {
                showModal = privacyCenterConfig.modal202Enabled
                dialogTitle = privacyCenterConfig.locationOptOutExplanationTitle
                subtitle = privacyCenterConfig.locationOptOutExplanationSubtitle
                positiveButton = privacyCenterConfig.locationOptOutExplanationPositiveButton
                eventName = AnalyticsLogger.eventModal()
                bundle.putString(AnalyticsLogger.paramModalType(), AnalyticsLogger.modalType200())
                bundle.putString(AnalyticsLogger.paramModalVariant(), AnalyticsLogger.modalVariantTertiary())
                dialogBuilder.setNegativeButton(privacyCenterConfig.cancelButtonText, cancelListener)
            }
            300 -> {
                showModal = privacyCenterConfig.modal300Enabled
                dialogTitle = privacyCenterConfig.cameraInitialExplanationTitle
                subtitle = privacyCenterConfig.cameraInitialExplanationSubtitle
                positiveButton = privacyCenterConfig.cameraInitialExplanationPositiveButton
                eventName = AnalyticsLogger.eventModal()
                bundle.putString(AnalyticsLogger.paramModalType(), AnalyticsLogger.modalType300())
                bundle.putString(AnalyticsLogger.paramModalVariant(), AnalyticsLogger.modalVariantPrimary())
                dialogBuilder.setNegativeButton(privacyCenterConfig.cancelButtonText, cancelListener)
            }
            301 -> {
                showModal = privacyCenterConfig.modal301Enabled
                dialogTitle = privacyCenterConfig.cameraOptInExplanationTitle
                subtitle = privacyCenterConfig.cameraOptInExplanationSubtitle
                positiveButton = privacyCenterConfig.cameraOptInExplanationPositiveButton
                eventName = AnalyticsLogger.eventModal()
                bundle.putString(AnalyticsLogger.paramModalType(), AnalyticsLogger.modalType300())
                bundle.putString(AnalyticsLogger.paramModalVariant(), AnalyticsLogger.modalVariantSecondary())
                dialogBuilder.setNegativeButton(privacyCenterConfig.cancelButtonText, cancelListener)
            }
            302 -> {
                showModal = privacyCenterConfig.modal302Enabled
                dialogTitle = privacyCenterConfig.cameraOptOutExplanationTitle
                subtitle = privacyCenterConfig.cameraOptOutExplanationSubtitle
                positiveButton = privacyCenterConfig.cameraOptOutExplanationPositiveButton
                eventName = AnalyticsLogger.eventModal()
                bundle.putString(AnalyticsLogger.paramModalType(), AnalyticsLogger.modalType300())
                bundle.putString(AnalyticsLogger.paramModalVariant(), AnalyticsLogger.modalVariantTertiary())
                dialogBuilder.setNegativeButton(privacyCenterConfig.cancelButtonText, cancelListener)
            }
            LOCATION_MODAL_ID -> {
                showModal = privacyCenterConfig.modal400Enabled
                dialogTitle = privacyCenterConfig.backgroundLocationPermissionExplanationTitle
                subtitle = privacyCenterConfig.backgroundLocationPermissionExplanationSubtitle
                positiveButton = privacyCenterConfig.backgroundLocationPermissionExplanationPositiveButton
                eventName = null
                dialogBuilder.setNegativeButton(privacyCenterConfig.cancelButtonText, cancelListener)
            }
            503 -> {
                // Result modals always show, and a non-null message replaces the default subtitle.
                showModal = true
                dialogTitle = privacyCenterConfig.deleteAccountSuccessTitle
                subtitle = message ?: privacyCenterConfig.deleteAccountSuccessDefaultSubtitle
                positiveButton = privacyCenterConfig.deleteAccountSuccessPositiveButton
                eventName = AnalyticsLogger.eventDeleteSuccessShown()
                bundle.putString(AnalyticsLogger.paramScreen(), AnalyticsLogger.screenPrivacyCenter())

                // setNegativeButton(null, null) leaves the dialog without a negative button, so
                // only the positive button or a cancel can close it.
                if (!privacyCenterConfig.hideDeleteResultCancelButton) {
                    dialogBuilder.setNegativeButton(privacyCenterConfig.cancelButtonText, cancelListener)
                } else {
                    dialogBuilder.setNegativeButton(null, null)
                }
            }
            502 -> {
                showModal = true
                dialogTitle = privacyCenterConfig.deleteAccountFailureTitle
                subtitle = message ?: privacyCenterConfig.deleteAccountFailureDefaultSubtitle
                positiveButton = privacyCenterConfig.deleteAccountFailurePositiveButton
                eventName = null

                if (!privacyCenterConfig.hideDeleteResultCancelButton) {
                    dialogBuilder.setNegativeButton(privacyCenterConfig.cancelButtonText, cancelListener)
                } else {
                    dialogBuilder.setNegativeButton(null, null)
                }
            }
            else -> return
        }

        // The event is logged only when the dialog is actually shown.
        if (showModal) {
            if (eventName != null) {
                analyticsListener.logEvent(eventName, bundle)
            }
            subtitleTextView.text = subtitle
            dialogBuilder.setTitle(dialogTitle)
            dialogBuilder.setView(modalView)

            // A back press or outside tap is routed into cancelListener, so cancelling behaves
            // like the negative button.
            dialogBuilder.setOnCancelListener { dialog ->
                cancelListener.onClick(dialog, -1)
                Log.d("PRIVACY_CENTER", "setOnCancelListener")
            }
            dialogBuilder.setPositiveButton(positiveButton, positiveListener)
            dialogBuilder.create().setCanceledOnTouchOutside(true)
            dialogBuilder.show()
        } else {
            // For a disabled modal the code acts as if the positive button was pressed, passing
            // the modal id as the button index.
            positiveListener.onClick(null, modalId)
        }
    }

    private fun dismissDialog(dialog: DialogInterface?) {
        dialog?.dismiss()
    }

    private fun onDeleteConfirmed(dialog: DialogInterface?) {

        // Positive button on modal 500: closes the dialog and moves on to the password step.
        dismissDialog(dialog)
        confirmDelete()
    }

    private fun onDeleteCancelled(dialog: DialogInterface?) {

        // Negative button on modal 500 only closes the dialog and logs nothing to analytics.
        Log.d("PRIVACY_CENTER", "deleteRequestCancelled.")
        cancelDialog(dialog)
    }

    private fun onPasswordConfirmed(dialog: DialogInterface?) {
        // Positive button on modal 501. A non-empty password, or any text when the password modal
        // is disabled, goes on; a blank one shows modal 502 with a blank-password message. Without
        // the password bypass, the text goes raw to sendDeleteRequest, which hashes it. With
        // customDelete and the bypass, it is encoded per deletionReasonEncoding and passed to
        // analyticsListener.onValidation.
        dismissDialog(dialog)
        val editText = passwordEditText
        // A disabled password modal is skipped as if confirmed, so its empty field is sent as it is.
        if (editText != null && editText.text != null && (editText.text.isNotEmpty() || !privacyCenterConfig.deletePasswordEnabled)) {
            if (!privacyCenterConfig.customDelete || !privacyCenterConfig.bypassType.contains(
                    "privacyCenterDeletePassword"
                )
            ) {
                sendDeleteRequest(editText.text.toString())
            } else {
                var password = editText.text.toString()

                // An unrecognised encoding value leaves the password as entered, and a null SHA-1
                // result falls back to the raw text.
                when (privacyCenterConfig.deletionReasonEncoding) {
                    "privacyCenterDeleteEncodingMd5" -> {
                        password = md5Hash(password)
                    }
                    "privacyCenterDeleteEncodingSha1" -> {
                        password = sha1Hash(password) ?: password
                    }
                    "privacyCenterDeleteEncodingNone" -> {
                        // sent as entered
                    }
                }

                analyticsListener.onValidation(password)
                return
            }
        } else {
            showMessage(getString(R.string.privacy_center_delete_password_blank))
            return
        }
    }

    private fun onDeleteDeclined(dialog: DialogInterface?) {
        // Negative button or cancel on modal 501 logs a delete-type modal event with the tertiary
        // variant.
        val eventName = AnalyticsLogger.eventModal()
        val bundle = Bundle()

        bundle.putString(AnalyticsLogger.paramModalType(), AnalyticsLogger.modalTypeDelete())
        bundle.putString(AnalyticsLogger.paramModalVariant(), AnalyticsLogger.modalVariantTertiary())
        analyticsListener.logEvent(eventName, bundle)
        cancelDialog(dialog)
    }

    private fun onSuccessConfirmed(message: String?, dialog: DialogInterface?) {
        // Ends the flow: logs the confirmation and finishes, which returns the result through
        // putResult.
        Log.d("PRIVACY_CENTER", "onSuccess method called. message: $message")
        val eventName = AnalyticsLogger.eventDeleteSuccessConfirmed()
        val bundle = Bundle()

        bundle.putString(AnalyticsLogger.paramScreen(), AnalyticsLogger.screenPrivacyCenter())
        analyticsListener.logEvent(eventName, bundle)
        dismissDialog(dialog)
        finish()
    }

    private fun onMessageCancelled(message: String?, dialog: DialogInterface?) {

        // Cancel or negative on the success dialog logs the event and rebuilds the home fragment
        // with the current showAccount value.
        Log.d("PRIVACY_CENTER", "onCancel method called. message: $message")
        val eventName = AnalyticsLogger.eventDeleteSuccessCancelled()
        val bundle = Bundle()

        bundle.putString(AnalyticsLogger.paramScreen(), AnalyticsLogger.screenPrivacyCenter())
        analyticsListener.logEvent(eventName, bundle)
        dialog?.cancel()
        showHomeFragment()
    }

    private fun cancelDialog(dialog: DialogInterface?) {
        dialog?.cancel()
    }

    // endregion ==================================== AlertDialog Handlers ========================

    // region ==================================== Modal Functions ========================

    private fun openAppSettings(activity: AppCompatActivity, dialog: DialogInterface?) {
        // Positive button on modal 400: closes the dialog and asks PermissionsHelper for location
        // permissions again.
        dialog?.dismiss()
        PermissionsHelper.requestLocationPermissions(activity)
    }

    private fun openLocationSettings(activity: AppCompatActivity, dialog: DialogInterface?) {

        // Positive button on modal 201 sends the user to the app's settings.
        PermissionsHelper.openAppSettings(activity)
    }

    // endregion ==================================== Modal Functions ========================

    // region ==================================== Analytics Functions ====================

    private fun logDeleteError(message: String?, code: String?) {
        // A null message or code is stored in the bundle as a null value.
        val eventName = AnalyticsLogger.eventDeleteError()
        val bundle = Bundle()

        bundle.putString(AnalyticsLogger.paramErrorMessage(), message)
        bundle.putString(AnalyticsLogger.paramErrorCode(), code)
        bundle.putString(AnalyticsLogger.paramScreen(), AnalyticsLogger.screenPrivacyCenter())
        analyticsListener.logEvent(eventName, bundle)
    }

    private fun logDeleteCancelled() {
        // Logs the delete-complete event. It is called from the onNewIntent success branch and
        // from the 200 response.
        val eventName = AnalyticsLogger.eventDeleteComplete()
        val bundle = Bundle()

        bundle.putString(AnalyticsLogger.paramScreen(), AnalyticsLogger.screenPrivacyCenter())
        analyticsListener.logEvent(eventName, bundle)
    }

    // endregion ==================================== Analytics Functions ====================

    // region ==================================== Utility Functions ====================

    private fun sendDeleteRequest(validation: String) {
        // Reuses deleteParams, creating and storing a new map when none came from the launch
        // intent.
        val params = deleteParams ?: HashMap<String, String>().also { deleteParams = it }

        // The validation entry is overwritten on each call, so a retry sends only the latest
        // password hash.
        params["validation"] = md5Hash(validation)

        // A missing user_id sends the literal "unknown" to deleteUser.
        val userId = params["user_id"] ?: "unknown"

        val call : Call<EmailDeleteResponse> = apiService.deleteUser(userId, params)
        var failureMessage : String = getString(R.string.privacy_center_delete_failure_default)

        // Retrofit on Android runs these callbacks on the main thread, so they can show dialogs
        // directly.
        call.enqueue(object : Callback<EmailDeleteResponse> {
            override fun onFailure(call: Call<EmailDeleteResponse>, t: Throwable) {
                // Transport failures map to fixed error codes for analytics, and the user always
                // sees the default failure text.
                val message : String = getString(R.string.privacy_center_delete_failure_default)
                if (t is SocketTimeoutException) {
                    logDeleteError(message, "Request timed out")
                } else if (t is NoConnectivityException) {
                    logDeleteError(message, t.message)
                } else if (t is UnknownHostException) {
                    logDeleteError(message, "No Internet Connection")
                } else {
                    logDeleteError(message, "Unknown error")
                }
                showMessage(getString(R.string.privacy_center_delete_failure_default))
            }

            override fun onResponse(call: Call<EmailDeleteResponse>, response: Response<EmailDeleteResponse>) {
                // Only status 200 counts as success. Example: a 204 falls to the last branch, logs
                // code "204" and shows the default failure text.
                if (response.code() == 200) {
                    Log.d("PRIVACY_CENTER", "Response: $response")
                    Log.d("PRIVACY_CENTER", "message: ${response.message()}")
                    var message : String? = getString(R.string.privacy_center_delete_successful_default)

                    showAccount = false
                    analyticsListener.onComplete()
                    logDeleteCancelled()

                    // A non-empty message in the body replaces the default success text.
                    response.body()?.message?.let { if (it.isNotEmpty()) message = it }

                    showSuccessDialog(message)
                } else if (response.code() == 401) {
                    val message = response.body()?.message
                    // A 401 shows its own text, and analytics gets the body message when one is
                    // present.
                    failureMessage = getString(R.string.privacy_center_delete_failure_401)
                    logDeleteError(message ?: failureMessage, "401")
                    showMessage(failureMessage)
                } else {
                    val message = response.body()?.message
                    val code = response.code().toString()
                    logDeleteError(message ?: getString(R.string.privacy_center_delete_failure_default), code)
                    // Other status codes show failureMessage, which still holds the default text
                    // in this branch.
                    showMessage(failureMessage)
                }
            }
        })
    }

    /**
     * Returns the hex MD5 of the string's UTF-8 bytes. BigInteger drops leading zero digits, so
     * padStart restores the 32-character width. Example: a digest whose first byte is 0x0a gives
     * 31 digits, and one '0' is prepended.
     */
    private fun md5Hash(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        val hexString = BigInteger(1, digest).toString(16)
        return hexString.padStart(32, '0')
    }

    private fun sha1Hash(validation: String) : String? {
        return try {
            val digest = MessageDigest.getInstance("SHA-1")
            digest.reset()
            digest.update(validation.toByteArray(charset("utf8")))
            // %040x pads to 40 hex digits, the SHA-1 width, for the same leading-zero reason.
            String.format("%040x", BigInteger(1, digest.digest()))
        } catch (e: Exception) {
            // Any exception yields null, and the caller then uses the raw text.
            e.printStackTrace()
            null
        }
    }

    private fun putResult() {
        // Puts the two flags on the activity's own launch intent and returns it with RESULT_OK on
        // every finish, whether or not a delete happened.
        intent.putExtra("privacyCenterResult", deleteSucceeded)
        intent.putExtra("privacyCenterMenuUp", menuUp)
        setResult(RESULT_OK, intent)
    }
    // endregion ==================================== Utility Functions ====================


}
