/*
 * Holds one flag, whether the tutorial was seen, in the private preferences file app_preferences;
 * it reads false until markTutorialSeen sets it.
 */
package com.bradeza.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in the SharedPreferences of the CheckpointsApp instance.
 */
public class AppPreferences {
	private static final String PREFERENCES_NAME = "app_preferences";
	private static final String KEY_TUTORIAL_SEEN = "tutorial_seen";

	private final SharedPreferences preferences;

	public AppPreferences() {
		preferences = CheckpointsApp.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public boolean isTutorialSeen() {
		return preferences.getBoolean(KEY_TUTORIAL_SEEN, false);
	}

	public void markTutorialSeen() {
		// commit() writes to disk synchronously and blocks the calling thread until the write
		// finishes.
		preferences.edit().putBoolean(KEY_TUTORIAL_SEEN, true).commit();
	}
}
