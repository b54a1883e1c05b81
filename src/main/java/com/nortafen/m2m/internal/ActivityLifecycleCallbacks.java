package com.nortafen.m2m.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nortafen.m2m.internal.network.LogEventNetTask;

import java.lang.ref.WeakReference;

/**
 * Tracks which activity is on top and reports app open and close. The first started
 * activity brings the SDK to the foreground; the last stopped one reports the close. Whether the
 * app is in the background the SDK reads from the process lifecycle (State.isAppInForeground).
 */
public class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private int startedActivities = 0;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1) {
            M2MServiceUtil.sendLogEvent(LogEventNetTask.Companion.getAppOpenEvent(), null, null);
            M2MServiceUtil.onForeground(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
        if (startedActivities == 0) {
            M2MServiceUtil.sendLogEvent(LogEventNetTask.Companion.getAppCloseEvent(), null, null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        State.getInstance().refresh(activity.getApplicationContext());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // The SDK keeps no per-activity state.
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        onActivityPaused(activity);
    }
}
