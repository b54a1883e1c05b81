/*
 * Logs every lifecycle step of each activity it is registered for, and on creation forces portrait
 * orientation and a 32-bit window format before counting the new activity. The count rises in
 * onActivityCreated and falls in onActivityDestroyed, so it tracks how many activities exist
 * between those two callbacks. Reaching zero on destroy marks the moment the last live activity
 * goes away.
 */
package com.bradeza.app.redesign.base

import android.app.Activity
import android.app.Application
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.os.Bundle

import logging.AppLogger

class ActivityLifecycleCallback : Application.ActivityLifecycleCallbacks{

    /**
     * Rises only after an activity has been oriented and formatted. For example, creating A and B
     * and then destroying A leaves 1.
     */
    private var activeActivityCount = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppLogger.logger.forTag(activity.localClassName).log("${activity.localClassName} onCreate()")
        prepareActivity(activity)
        prepareWindow(activity)
        // The pre-increment makes the logged number include the activity just created. The first
        // activity logs 1.
        AppLogger.logger.log("active activities:" + ++activeActivityCount)
    }

    override fun onActivityStarted(activity: Activity) {
        AppLogger.logger.log("${activity.localClassName} onStart()")
    }

    override fun onActivityResumed(activity: Activity) {
        AppLogger.logger.log("${activity.localClassName} onResume()")
    }

    override fun onActivityPaused(activity: Activity) {
        AppLogger.logger.log("${activity.localClassName} onPause()")
    }

    override fun onActivityStopped(activity: Activity) {
        AppLogger.logger.log("${activity.localClassName} onStop()")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        AppLogger.logger.log("${activity.localClassName} onSaveInstanceState()")
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppLogger.logger.log("${activity.localClassName} onDestroy()")
        AppLogger.logger.log("active activities:" + activeActivityCount)
        // The line above logs the count before this decrement. Destroying the last activity logs
        // 1, then drops the count to 0 and enters the branch.
        if (--activeActivityCount == 0) {
            AppLogger.logger.log("active activities == 0 should flush mixpanel")
        }
    }
}

/**
 * Every screen runs in portrait, the SDKs' own activities included, which the app cannot set in
 * their manifest entries.
 */
private fun prepareActivity(activity: Activity) {
    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

/**
 * The 32-bit window format that the older activity bases set in each onCreate.
 */
private fun prepareWindow(activity: Activity) = activity.window.setFormat(PixelFormat.RGBA_8888)
