package com.bradeza.app;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.bradeza.EventTracker;
import com.bradeza.app.model.Product;
import com.bradeza.app.model.ScanLocation;
import com.bradeza.app.model.ScannedUpc;
import com.bradeza.app.ui.MainContentView;
import com.bradeza.app.ui.ScanResultStatus;

/**
 * The one navigator of the app's activities: a back stack of destinations shown in the
 * MainContentView, the status of the last scan, the pending ErrorInfo, and the trackers told of
 * page views and dialogs. An intent opens the destination named by its "destination" extra.
 */
public final class ActivityNavigator {
	public static final String EXTRA_DESTINATION = "destination";

	private static ActivityNavigator instance;

	private final LinkedList<Destination> backStack = new LinkedList<Destination>();
	private final List<EventTracker> eventTrackers = new ArrayList<EventTracker>();
	private Activity activity;
	private MainContentView contentView;
	private ScanResultStatus status;
	private ErrorInfo errorInfo;

	private ActivityNavigator() {
	}

	public static synchronized ActivityNavigator getInstance(Activity activity) {
		if (instance == null) {
			instance = new ActivityNavigator();
		}
		instance.activity = activity;
		return instance;
	}

	/** Called by the MainContentView that shows this navigator's pages. */
	public void setContentView(MainContentView view) {
		contentView = view;
		show();
	}

	public void handleIntent(Intent intent, Activity activity) {
		this.activity = activity;
		final String name = (intent == null) ? null : intent.getStringExtra(EXTRA_DESTINATION);
		if (name == null) {
			return;
		}
		// Removed so that the next resume with the same intent does not open the page again.
		intent.removeExtra(EXTRA_DESTINATION);
		try {
			navigateTo(Destination.valueOf(name));
		} catch (IllegalArgumentException e) {
			ErrorReporter.reportWarning(e, "handleIntent(..): Unknown destination: %s", name);
		}
	}

	public void addEventTracker(EventTracker tracker) {
		if (!eventTrackers.contains(tracker)) {
			eventTrackers.add(tracker);
		}
	}

	/** Called by a screen that is destroyed, so that its tracker no longer records under its name. */
	public void removeEventTracker(EventTracker tracker) {
		eventTrackers.remove(tracker);
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	/** Drops the pending ErrorInfo if it is still the given one. */
	public void clearErrorInfo(ErrorInfo info) {
		if (errorInfo == info) {
			errorInfo = null;
		}
	}

	public Destination getCurrentDestination() {
		return backStack.peek();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		show();
	}

	/** Lets go of the paused activity; the next handleIntent or getInstance sets it again. */
	public void pause() {
		activity = null;
	}

	public void refresh() {
		final Destination current = backStack.peek();
		if (current != null) {
			track(TrackingEvent.PAGE_VIEW, current.name());
		}
		show();
	}

	public void navigateTo(Destination destination) {
		if (destination == null) {
			return;
		}
		backStack.push(destination);
		track(TrackingEvent.PAGE_VIEW, destination.name());
		show();
	}

	public void navigateToWithStatus(Destination destination, ScanResultStatus status) {
		this.status = status;
		navigateTo(destination);
	}

	/** Goes back one page; false when there is no earlier page. */
	public boolean handleBackPressed() {
		if (backStack.size() <= 1) {
			return false;
		}
		backStack.pop();
		show();
		return true;
	}

	/**
	 * Checks the scanned barcode against the product's UPC. The result is the status of the scan
	 * page; a mismatch is also shown as an INFO dialog.
	 */
	public void verifyScan(ScanLocation location, String category, Product product, ScannedUpc upc) {
		final boolean verified = upc.getCode().equals(product.getUpc());
		final String message = verified
				? "Scan verified: " + product
				: "The barcode " + upc.getCode() + " is not the one of " + product + ". Please retry.";
		status = new ScanResultStatus(location, category, product, message);
		if (!verified) {
			errorInfo = new ErrorInfo(ErrorType.INFO, "Info", message, "OK", null);
			track(TrackingEvent.POPUP_DIALOGUE, message);
		}
		show();
	}

	private void show() {
		final Destination current = backStack.peek();
		if ((activity != null) && (current != null)) {
			activity.setTitle(current.getTitle());
		}
		if (contentView != null) {
			contentView.showPage(current, status);
		}
	}

	private void track(TrackingEvent event, String detail) {
		for (EventTracker tracker : eventTrackers) {
			tracker.track(event, detail);
		}
	}
}
