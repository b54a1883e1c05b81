/*
 * Creates itself once, lazily, around the running Application and registers for its activity
 * callbacks to remember the front activity. Background tracking is separate: callers pair
 * activityStarted with activityStopped, and the shared count flips the client state's flag on the
 * first start and the last stop.
 */
package com.bradeza.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.bradeza.app.redesign.CheckPointsApp;

/**
 * The older version's application object. It is not an Application of its own: it wraps the
 * running application (the manifest's CheckPointsApp) and counts the started activities, so the
 * client state knows when the app goes to the background.
 */
public class CPApp extends ContextWrapper implements Application.ActivityLifecycleCallbacks {

    private static CPApp instance;
    /**
     * Static and guarded by the class lock; it stays correct only while each activityStarted is
     * matched by one activityStopped.
     */
    private static int startedActivities = 0;

    private Activity currentActivity;

    private CPApp(Application application) {
        super(application);
        application.registerActivityLifecycleCallbacks(this);
    }

    public static synchronized CPApp getInstance() {
        if (instance == null) {
            instance = new CPApp((Application) CheckPointsApp.Companion.getAppContext());
        }
        return instance;
    }

    public static Context getContext() {
        return getInstance().getBaseContext();
    }

    public static Context getAppContext() {
        return CheckPointsApp.Companion.getAppContext();
    }

    public static synchronized void activityStarted() {
        // Post-increment tests the old count, so only the step from 0 to 1 marks the app as in the
        // foreground.
        if (startedActivities++ == 0) {
            ClientLogic.getClientState().setInBackground(false);
        }
    }

    public static synchronized void activityStopped() {
        // Pre-decrement tests the new count, so only the step from 1 to 0 marks the app as in the
        // background.
        if (--startedActivities == 0) {
            ClientLogic.getClientState().setInBackground(true);
        }
    }

    public SafeHandler createSafeHandler(String name) {
        return new SafeHandler(name, new android.os.Handler(getMainLooper()));
    }

    Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only if it is still this activity, so an activity already resumed in its place
        // is kept.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
