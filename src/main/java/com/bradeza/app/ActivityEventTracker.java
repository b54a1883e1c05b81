package com.bradeza.app;

import java.util.Arrays;
import java.util.EnumSet;

import android.app.Activity;
import android.app.Application;

import com.bradeza.EventTracker;

/**
 * Tracker of one screen: it records only the events it was created for, under the screen's name,
 * with the app's AnalyticsTracker when the app is a CheckpointsApp.
 */
public class ActivityEventTracker extends EventTracker {
	private final Activity activity;
	private final String screenName;
	private final EnumSet<TrackingEvent> events = EnumSet.noneOf(TrackingEvent.class);

	public ActivityEventTracker(Activity activity, String screenName, TrackingEvent... events) {
		this.activity = activity;
		this.screenName = screenName;
		this.events.addAll(Arrays.asList(events));
	}

	@Override
	public void track(TrackingEvent event, String detail) {
		if (!events.contains(event)) {
			return;
		}
		final Application app = activity.getApplication();
		if (app instanceof CheckpointsApp) {
			((CheckpointsApp) app).getAnalytics().trackEvent(screenName, event.name(), detail);
		}
		super.track(event, detail);
	}
}
