/*
 * Moves the user through the consent steps by swapping fragments in R.id.consentFragment. The
 * public methods are the moves between steps: each shows the next fragment, starts a system
 * permission request, or ends the flow through finishFlow. onRequestPermissionsResult maps request
 * codes 200, 100 and 400 to the push, location and background results and picks the next step.
 * Events go to the Application's AnalyticsListener with an empty bundle. The push modal is a plain
 * Dialog, so whether it was showing is saved and it is rebuilt after recreation.
 */
package com.nortafen.util.consentflow

import android.Manifest
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.nortafen.util.R
import com.nortafen.util.UtilBaseActivity
import com.nortafen.util.analytics.AnalyticsListener
import com.nortafen.util.permissions.PermissionsHelper
import com.nortafen.util.tools.StorageHelper
import java.util.concurrent.TimeUnit

/**
 * Hosts the consent flow: landing, then push, then location, then "always allow" (only while
 * background location is missing on Android 10 and above). Each step is a fragment built from the
 * [ConsentFlowConfig] of the "consentFlowConfig" extra; skipping location ends the flow. The
 * Application must implement [AnalyticsListener].
 */
class ConsentFlowActivity : UtilBaseActivity() {
    private lateinit var consentFlowConfig: ConsentFlowConfig
    private lateinit var analyticsListener: AnalyticsListener
    private var pushModal: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before setTheme and super.onCreate so the configured theme is in place when the
        // window is built; a missing extra throws NullPointerException here.
        consentFlowConfig = intent.getParcelableExtra("consentFlowConfig")!!
        setTheme(consentFlowConfig.themeRes)
        super.onCreate(savedInstanceState)
        // Throws ClassCastException when the Application does not implement the interface.
        analyticsListener = application as AnalyticsListener
        setContentView(R.layout.activity_consent_flow)
        window.statusBarColor = ContextCompat.getColor(this, consentFlowConfig.statusBarColor)
        // Only on a fresh start. After recreation the fragment manager restores the current step
        // itself, so only the push modal has to be rebuilt.
        if (savedInstanceState == null) {
            // Each showing counts as a session and stamps the time shouldShowConsentFlow reads.
            StorageHelper.recordSession(application)
            logEvent("consent_flow_shown")
            showStep(ConsentFlowLandingFragment.newInstance(consentFlowConfig))
        } else if (savedInstanceState.getBoolean("pushModalShowing")) {
            showPushModal()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // True only while a modal exists and is on screen.
        outState.putBoolean("pushModalShowing", pushModal?.isShowing == true)
    }

    override fun onDestroy() {
        // Dismissed before the activity is destroyed, so the dialog does not outlive the window it
        // belongs to.
        pushModal?.dismiss()
        pushModal = null
        super.onDestroy()
    }

    /** Marks the dot at position as active and the others as inactive. */
    fun updateNavIcons(position: Int, navViews: ArrayList<View>) {
        // For example, position 1 with three dots gives the second dot the active drawable and the
        // other two the inactive one. Each view must be an ImageView, or the cast throws.
        navViews.forEachIndexed { index, view ->
            (view as ImageView).setImageResource(
                if (index == position) consentFlowConfig.navActiveDrawable else consentFlowConfig.navInactiveDrawable
            )
        }
    }

    fun logEvent(eventName: String) {
        analyticsListener.logEvent(eventName, Bundle())
    }

    fun showNotificationStep() {
        showStep(ConsentFlowNotificationFragment.newInstance(consentFlowConfig))
    }

    /**
     * Android 13 and above ask for POST_NOTIFICATIONS; before that, notifications turned off in the
     * settings are explained by the push modal, whose positive button opens the settings.
     */
    fun onPushEnableAllowed() {
        // Three cases. On Android 13 and above without the permission, the system request starts.
        // Otherwise, if any channel is turned off, the modal shows. Otherwise the flow goes
        // straight to location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !PermissionsHelper.isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS, this)
        ) {
            PermissionsHelper.requestNotificationPermission(this)
        } else if (!PermissionsHelper.areAllChannelsEnabled(NotificationManagerCompat.from(this))) {
            showPushModal()
        } else {
            showLocationStep()
        }
    }

    fun onPushEnableSkipped() {
        showLocationStep()
    }

    /** Asks for foreground location; when it is already held the flow moves on at once. */
    fun requestLocationPermission() {
        // An already-held permission takes the same path as a granted request.
        if (PermissionsHelper.hasAnyLocationPermission(this)) {
            onLocationGranted()
        } else {
            PermissionsHelper.requestLocationByApiLevel(this)
        }
    }

    fun requestBackgroundLocationPermission() {
        // When background location is already held, the flow ends without asking.
        if (PermissionsHelper.hasBackgroundLocation(this)) {
            finishFlow()
        } else {
            PermissionsHelper.requestBackgroundLocationPermission(this)
        }
    }

    fun finishFlow() {
        logEvent("consent_flow_finished")
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val granted = PermissionsHelper.isGranted(grantResults)
        when (requestCode) {
            // Granted or denied, the push result always leads to the location step.
            200 -> {
                logEvent(if (granted) "enable_push_granted" else "enable_push_denied")
                showLocationStep()
            }
            100 -> {
                logEvent(if (granted) "enable_location_granted" else "enable_location_denied")
                // A denial ends the flow, so the "always" step shows only after location is
                // granted.
                if (granted) onLocationGranted() else finishFlow()
            }
            400 -> {
                // Reads the current permission instead of grantResults to decide which event to
                // log; the flow ends either way.
                logEvent(if (PermissionsHelper.hasBackgroundLocation(this)) "enable_background_granted" else "enable_background_denied")
                finishFlow()
            }
        }
    }

    /**
     * Reached both from a held permission and from a granted request.
     */
    private fun onLocationGranted() {
        // Background location is a separate permission only from Android 10 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !PermissionsHelper.hasBackgroundLocation(this)) {
            showStep(ConsentFlowAlwaysFragment.newInstance(consentFlowConfig))
        } else {
            finishFlow()
        }
    }

    private fun showLocationStep() {
        showStep(ConsentFlowLocationFragment.newInstance(consentFlowConfig))
    }

    private fun showStep(fragment: Fragment) {
        // The transaction is not added to the back stack, so Back leaves the activity instead of
        // returning to an earlier step.
        supportFragmentManager.beginTransaction().replace(R.id.consentFragment, fragment).commit()
    }

    private fun showPushModal() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_2_button, null, false)
        val dialog = Dialog(this, R.style.CustomDialog)
        // Kept so onSaveInstanceState and onDestroy can reach the dialog.
        pushModal = dialog
        view.findViewById<TextView>(R.id.titleTextView)!!.apply {
            text = consentFlowConfig.pushModalTitle
            setTextColor(ContextCompat.getColor(context, consentFlowConfig.dialogTitleColor))
        }
        view.findViewById<TextView>(R.id.bodyTextView)!!.apply {
            text = consentFlowConfig.pushModalBody
            setTextColor(ContextCompat.getColor(context, consentFlowConfig.dialogBodyColor))
        }
        view.findViewById<Button>(R.id.positiveButton)!!.apply {
            text = consentFlowConfig.pushModalPositiveButtonText
            setTextColor(ContextCompat.getColor(context, consentFlowConfig.dialogButtonTextColor))
            background = AppCompatResources.getDrawable(context, consentFlowConfig.dialogButtonBackground)
            // Shows the location step before opening the settings, so the user finds that step on
            // returning from the settings.
            setOnClickListener {
                logEvent("enable_push_settings_opened")
                dialog.dismiss()
                showLocationStep()
                PermissionsHelper.openAppSettings(this@ConsentFlowActivity)
            }
        }
        view.findViewById<Button>(R.id.negativeButton)!!.apply {
            text = consentFlowConfig.pushModalNegativeButtonText
            setTextColor(ContextCompat.getColor(context, consentFlowConfig.dialogNegativeButtonTextColor))
            background = AppCompatResources.getDrawable(context, consentFlowConfig.dialogNegativeButtonBackground)
            // Declining logs no event and moves on to the location step.
            setOnClickListener {
                dialog.dismiss()
                showLocationStep()
            }
        }
        dialog.setContentView(view)
        dialog.show()
    }

    companion object {
        /**
         * True on the first run, then again once the skip period (days) has passed since the last
         * showing, as long as it has been shown fewer times than the skip sessions limit. Both
         * limits come from remote config through PermissionsPromptsActivity.applyRemoteConfig.
         */
        fun shouldShowConsentFlow(application: Application): Boolean {
            // 0 means the flow has never been shown.
            val lastShown = StorageHelper.getPermissionsPromptsShown(application)
            if (lastShown == 0L) {
                return true
            }
            // For example, with 7 skip days, a last showing 8 days ago, 2 sessions and a limit of
            // 3, the period has passed and 2 < 3, so the result is true.
            val skipPassed = System.currentTimeMillis() - lastShown >= TimeUnit.DAYS.toMillis(StorageHelper.getSkipDays(application))
            return skipPassed && StorageHelper.getSessions(application) < StorageHelper.getSkipSessions(application)
        }

        fun createIntent(context: Context, consentFlowConfig: ConsentFlowConfig): Intent =
            Intent(context, ConsentFlowActivity::class.java).putExtra("consentFlowConfig", consentFlowConfig as Parcelable)
    }
}
