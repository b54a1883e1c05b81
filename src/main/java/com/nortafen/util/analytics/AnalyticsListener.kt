package com.nortafen.util.analytics

import android.app.Activity
import android.os.Bundle
import android.view.View

/**
 * Implemented by the host Application: the util screens cast their application to it. It receives
 * their analytics events and takes over the steps of a privacy center account deletion that the
 * app handles itself (custom delete).
 */
interface AnalyticsListener {
    fun logEvent(eventName: String, bundle: Bundle)

    /**
     * A custom network delete was confirmed; the app runs the deletion and answers through
     * PrivacyCenterActivity.sendDeleteResult. The view is the privacy center's root.
     */
    fun attachView(activity: Activity, view: View)

    /**
     * A custom password delete was confirmed; validation is the password in the configured
     * encoding.
     */
    fun onValidation(validation: String)

    /** The privacy center's own delete request succeeded. */
    fun onComplete()
}
