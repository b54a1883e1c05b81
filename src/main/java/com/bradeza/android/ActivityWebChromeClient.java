/*
 * Keeps one WebActivity for its whole life and passes every title the WebView reports straight to
 * its setTitle, without filtering.
 */
package com.bradeza.android;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the loaded page's title as WebActivity's title.
 */
public class ActivityWebChromeClient extends WebChromeClient {
	private final WebActivity activity;

	public ActivityWebChromeClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.setTitle(title);
	}
}
