/*
 * Shows a URL in a WebView, taking the URL from the launching intent's data URI. Progress and page
 * events go to the web clients that the constructor creates.
 */
package com.bradeza.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradeza.app.R;

public class WebActivity extends Activity{
	protected WebView webView;
	WebViewClient webViewClient;
	WebChromeClient webChromeClient;
	/**
	 * Both clients are built here, before onCreate, so they already exist when they are attached
	 * to the WebView.
	 */
	public WebActivity(){
		webViewClient = new ActivityWebViewClient(this);
		webChromeClient = new ActivityWebChromeClient(this);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView; otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.webview);

		webView = (WebView) findViewById(R.id.web_view);

		webView.setWebChromeClient(webChromeClient);

		webView.setWebViewClient(webViewClient);

		Intent i = getIntent();
		Uri uri = i.getData();
		// With no data URI there is nothing to load, so the activity logs an error and finishes at
		// once.
		if( uri !=null){
			webView.loadUrl(uri.toString());
		}else{
			Log.e("WebActivity", "WebActivity: Required data Uri not found. Finishing prematurely.");
			finish();
		}
	}

}
