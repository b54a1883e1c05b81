/*
 * Turns the activity's indeterminate progress indicator on at each page start and off at each page
 * finish.
 */
package com.bradeza.android;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows WebActivity's progress indicator while a page loads.
 */
public class ActivityWebViewClient extends WebViewClient {
	private final WebActivity activity;

	public ActivityWebViewClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.setProgressBarIndeterminateVisibility(true);
	}

	/**
	 * The indicator is one flag, so whichever start or finish call comes last decides what shows.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.setProgressBarIndeterminateVisibility(false);
	}
}
