package com.bradeza.app.ui;

import android.app.Activity;

import com.bradeza.app.ActivityNavigator;

/**
 * Presents the navigator's page in an activity: on resume the page is shown again (and counted as
 * viewed) unless the activity is finishing.
 */
public class ActivityPresenter {
	private final Activity activity;
	private final ActivityNavigator navigator;

	public ActivityPresenter(Activity activity, ActivityNavigator navigator) {
		this.activity = activity;
		this.navigator = navigator;
	}

	public void resume() {
		if (!activity.isFinishing()) {
			navigator.refresh();
		}
	}
}
