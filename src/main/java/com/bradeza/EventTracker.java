/*
 * Static event-tracking entry points called from activity lifecycle and screen code. Only
 * flushEvents does any work: it flushes the preferences held by the ClientLogic singleton. Every
 * other static track method, reset, and both activity start and stop hooks have empty bodies, so
 * calls to them have no effect. The instance track method passes an event's enum name on to
 * trackEvent.
 */
package com.bradeza;

import android.app.Activity;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_Prize;
import com.bradeza.app.data.CP_Product;

public class EventTracker {

	public static void flushEvents() {
		ClientLogic.getInstance().getPreferences().flush();
	}

	public static void trackActivityStart(Activity activity) {

	}

	public static void trackLocation(CP_Location location) {
	}

	public static void trackProductAtLocation(CP_Location location, CP_Product product) {
	}

	public static void trackPrize(CP_Prize prize) {
	}

	public static void trackEvent(String key) {
	}

	public static void trackEventValue(String key, int value) {
	}

	public static void trackEventValues(String key, int v0, int v1) {
	}

	/** Instance hook of the oldest screens' trackers (ActivityEventTracker): hands the event's key to trackEvent. */
	public void track(com.bradeza.app.TrackingEvent event, String detail) {
		// name() yields the enum constant's declared name, so each constant always maps to the
		// same key.
		trackEvent(event.name());
	}

	public static void reset() {
	}

	public static void trackActivityStop(Activity activity) {

	}
}
