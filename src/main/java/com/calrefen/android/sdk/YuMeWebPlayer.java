package com.calrefen.android.sdk;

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
			// The ARGB value has alpha 0xff and zero RGB, so it is opaque black and is reapplied
			// after every page load.
			view.setBackgroundColor(0xff000000);
		}

		@Override
		public void webViewReceivedError(YuMeWebViewHandler view, int code,
				String description, String failingUrl) {

		}

		@Override
		public boolean webViewshouldOverrideUrlLoading(
				YuMeWebViewHandler view, String url) {
			// Returning false lets the WebView load every URL itself.
			return false;
		}
		
	}
}
