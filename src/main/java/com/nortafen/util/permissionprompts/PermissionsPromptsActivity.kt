/*
 * Hosts the permission prompt flow: onCreate records a session, logs a shown event, reads a
 * PermissionsPromptsConfig from the launching intent, colours the window from it and shows a
 * progress fragment built from that config. Permission results reaching the activity are forwarded
 * to that fragment, which is found by its tag, and showWebView can put a web view in the same
 * container instead. The companion's applyRemoteConfig copies five remote config values into
 * StorageHelper and needs no activity instance.
 */
package com.nortafen.util.permissionprompts

import android.app.Application
import android.os.Bundle
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.nortafen.util.R
import com.nortafen.util.UtilBaseActivity
import com.nortafen.util.analytics.AnalyticsListener
import com.nortafen.util.databinding.ActivityPermissionsPromptsBinding
import com.nortafen.util.tools.StorageHelper
import com.nortafen.util.webview.WebViewFragment

internal class PermissionsPromptsActivity: UtilBaseActivity() {
    companion object {
        /**
         * Reads whatever values the given FirebaseRemoteConfig currently holds, and stores each
         * key through its own StorageHelper setter so it can be read later without the remote
         * config object.
         */
        fun applyRemoteConfig(application: Application, firebaseRemoteConfig: FirebaseRemoteConfig) {
            StorageHelper.setSkipDays(
                application,
                firebaseRemoteConfig.getLong("permission_onboarding_skip_days")
            )
            StorageHelper.setSkipSessions(
                application,
                firebaseRemoteConfig.getLong("permission_onboarding_skip_sessions")
            )

            StorageHelper.setRateusIntervalBetweenShow(
                application,
                firebaseRemoteConfig.getLong("rateus_interval_between_show")
            )

            StorageHelper.setRateusTotalShows(
                application,
                firebaseRemoteConfig.getLong("rateus_total_shows")
            )

            StorageHelper.setRateusEnabled(
                application,
                firebaseRemoteConfig.getBoolean("rateus_enabled")
            )
        }
    }

    lateinit var binding: ActivityPermissionsPromptsBinding
    lateinit var permissionsPromptsConfig: PermissionsPromptsConfig
    lateinit var analyticsListener: AnalyticsListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StorageHelper.recordSession(application)
        // Throws ClassCastException if the Application does not implement AnalyticsListener.
        analyticsListener = application as AnalyticsListener
        analyticsListener.logEvent("permisson_screen_shown", Bundle())
        intent?.let {
            // If the extra is missing, the lateinit field stays unset and the colour lookup below
            // throws, so the launching intent must carry this key.
            it.getParcelableExtra<PermissionsPromptsConfig>("permissionsPromptsConfig")?.let { permissionsPromptsConfigParceled ->
                permissionsPromptsConfig = permissionsPromptsConfigParceled
            }
        }
        binding = ActivityPermissionsPromptsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.decorView.setBackgroundColor(permissionsPromptsConfig.overrideColorConfig.titleBarColor)
        window.statusBarColor = permissionsPromptsConfig.overrideColorConfig.titleBarColor

        setTheme(R.style.PromptsTheme)
        showProgressFragment()
    }

    private fun showProgressFragment() {
        supportFragmentManager.beginTransaction().replace(
            R.id.permissionsPromptsFragment,
            PermissionsPromptsProgressFragment.newInstance(permissionsPromptsConfig),
            "permissionsPromptsProgress"
        ).commit()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The tag must match the one used in showProgressFragment, and the non-null cast assumes
        // that fragment is still in the container.
        val fragment =
            supportFragmentManager.findFragmentByTag("permissionsPromptsProgress") as PermissionsPromptsProgressFragment
        fragment.onPermissionResult(requestCode, permissions, grantResults)
    }

    fun showWebView(url: String) {
        // Uses replace without a back stack entry, so the progress fragment is removed rather than
        // kept.
        supportFragmentManager.beginTransaction().replace(
            R.id.permissionsPromptsFragment, WebViewFragment.newInstance(url), "WEB_VIEW"
        ).commit()
    }

}
