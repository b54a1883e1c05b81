package com.lib.analytics;

import android.util.Log;

/**
 * The app's analytics: each tracked event is numbered and written to the log as
 * category/action/label.
 */
public class AnalyticsTracker {
	private static final String TAG = "AnalyticsTracker";
	private int eventCount;

	public synchronized void trackEvent(String category, String action, String label) {
		++eventCount;
		Log.i(TAG, "#" + eventCount + " " + category + "/" + action + ((label == null) ? "" : "/" + label));
	}
}
