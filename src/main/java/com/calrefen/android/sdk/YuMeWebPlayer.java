/*
 * Supplies a WebView page handler that paints the view black each time a page finishes loading.
 * Page starts and load errors are ignored, and URL loading is never overridden, because the
 * override method always returns false.
 */
package com.calrefen.android.sdk;

import android.graphics.Color;

public class YuMeWebPlayer
{
	Logger logger = Logger.getInstance();
	YuMeWebViewHandler.Handler handler = new BlackBackgroundHandler();
	
	private class BlackBackgroundHandler implements YuMeWebViewHandler.Handler {

		public BlackBackgroundHandler() {
		}

		@Override
		public void webViewPageStarted(YuMeWebViewHandler view) {
		}

		@Override
		public void webViewPageFinished(YuMeWebViewHandler view) {
			// Reapplied after every page load.
			view.setBackgroundColor(Color.BLACK);
		}

		@Override
		public void webViewReceivedError(YuMeWebViewHandler view, int code,
				String description, String failingUrl) {

		}

		@Override
		public boolean webViewshouldOverrideUrlLoading(
				YuMeWebViewHandler view, String url) {
			return false;
		}
		
	}
}
