/*
 * Shows a survey in the live web view, alongside a sign-in gate. Any request to the survey URL's
 * base that lacks a ghash query parameter is answered with a stub body. The same URL is then
 * reloaded with added ghash, gsalt, timestamp and relsno parameters. Page-issued URIs arrive
 * through onUriOpening and onUriOpened. These set the back or close button mode, submit survey
 * data, or show server messages. The button mode is stored in backButtonState and applied to the
 * main activity on resume and on refresh. The back and close listeners are added and removed as
 * the mode changes.
 */
package com.bradeza.app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Constants;
import com.bradeza.app.Logging;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.app.network.SendSurveyData;
import com.bradeza.app.ui.webviewhelper.CPLinkActionListener;
import com.bradeza.app.ui.webviewhelper.CPWebViewClient;
import com.bradeza.app.ui.webviewhelper.CPWebViewFragment;
import com.bradeza.app.ui.webviewhelper.CheckPointsURI;
import com.bradeza.util.Http;
import com.bradeza.util.MessageDigestUtil;
import com.bradeza.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SurveyPage extends CPWebViewFragment implements CPLinkActionListener {
	private SafeHandler handler = new SafeHandler("SurveyPage");

	/**
	 * Holds which soft button the page currently wants. applyBackButtonState pushes it to the main
	 * activity.
	 */
	private backButtonType backButtonState = backButtonType.NONE;
	private ClientLogic clientLogic =ClientLogic.getDefault();

	/**
	 * The last signed URL this page loaded. onPageFinished hides the progress bar only when this
	 * URL finishes.
	 */
	private String ghashUrl = null;

	public enum backButtonType{

		SOFT_BACK_BUTTON,
		SOFT_CLOSE_BUTTON,
		NONE
	}

	private boolean surveyPageLoaded = false;
	public boolean isSurveyPageLoaded() {
		return surveyPageLoaded;
	}

	/**
	 * forceReload stays true only when there is no session id. The survey URL has its macros
	 * replaced before it is stored in url.
	 */
	public SurveyPage() {

		ClientState cs = ClientLogic.getClientState();
		URL surveyUrl = cs.getSurveyUrl();
		forceReload=true;
		if (!TextUtils.isEmpty(cs.getSessionId())) {
			forceReload = false;

		}
		if (surveyUrl!=null) {
			url =   StringUtil.replaceMacros(surveyUrl.toString());
		}


	}

	public void reloadSurvey(){
		loadUrlOnUi(url);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		setupWebView();

		return rootView;

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Detaches this page's listeners so the activity no longer calls back into a destroyed
	 * fragment.
	 */
	@Override
	public void onDestroy() {
		// MainActivity clears its running instance before its fragments are destroyed.
		MainActivity mainActivity = clientLogic.getMainActivity();
		if (mainActivity != null) {
			mainActivity.removeBackPressedListener(backListener);
			mainActivity.removeClosePressedListener(closeListener);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {

		super.onResume();
		applyBackButtonState();

	}



	@Override
	public void onStart() {
		super.onStart();
		// When the view is already inflated, start reloads the survey URL.
		if (viewInflated) {
			loadUrlOnUi(url);
		} else {
			if(backButtonState == backButtonType.SOFT_BACK_BUTTON){
				clientLogic.getMainActivity().addBackPressedListener(backListener);
			}else if(backButtonState == backButtonType.SOFT_CLOSE_BUTTON){
				clientLogic.getMainActivity().addBackPressedListener(backListener);
			}
		}
	}

	@SuppressLint("JavascriptInterface")
	private void setupWebView() {
		// Only the live web view and its pull-to-refresh container are shown. The cached view is
		// hidden.
		cachedWebView.setVisibility(View.GONE);
		liveWebView.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.VISIBLE);

		SurveyWebViewClient surveyClient = new SurveyWebViewClient(this);
		liveWebView.getSettings().setJavaScriptEnabled(true);
		// Scripts on the page can call the WebViewInterface object under the name
		// AndroidErrorReporter.
		liveWebView.addJavascriptInterface(new WebViewInterface(), "AndroidErrorReporter");
		liveWebView.setWebViewClient(surveyClient);
		liveWebView.getSettings().setLoadWithOverviewMode(true);
		liveWebView.getSettings().setUseWideViewPort(true);
		liveWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		liveWebView.setPadding(0, 0, 0, 0);
		liveWebView.setBackgroundColor(Color.TRANSPARENT);
		// set local cache
		liveWebView.getSettings().setDomStorageEnabled(true);
		// Sets an 8 MB app-cache limit (1024 * 1024 * 8 = 8,388,608 bytes), stored in the
		// activity's cache directory.
		liveWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getActivity().getCacheDir().getAbsolutePath();
		Logging.logInfo("Setting ConnectionWebPage cache dir: " + appCachePath);
		liveWebView.getSettings().setAppCachePath(appCachePath);
		liveWebView.getSettings().setAllowFileAccess(true);
		liveWebView.getSettings().setAppCacheEnabled(true);
		liveWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

	}


	@Override
	public void refreshView() {
		super.refreshView();

		applyBackButtonState();
	}

	public backButtonType getBackButtonState() {
		return backButtonState;
	}

	/**
	 * Turns a close press into an ordinary back press on the activity. It returns false.
	 */
	private MainActivity.OnClosePressedListener closeListener = new MainActivity.OnClosePressedListener() {
		@Override
		public boolean handlePress(MainActivity mainActivity) {
			clientLogic.getMainActivity().onBackPressed();
			return false;
		}
	};

	/**
	 * Returns true without any other action.
	 */
	private MainActivity.OnBackPressedListener backListener = new MainActivity.OnBackPressedListener() {

		@Override
		public boolean handlePress(MainActivity mainActivity) {
			return true;

		}
	};

	/**
	 * The back mode hides the main UI, the close mode shows the main popup, and the NONE mode
	 * undoes both. Tabs are disabled in every mode.
	 */
	public void applyBackButtonState() {
		if(backButtonState == backButtonType.SOFT_BACK_BUTTON){
			clientLogic.setMainHidden(true, null);
			clientLogic.getMainActivity().addBackPressedListener(backListener);
		}else if(backButtonState == backButtonType.SOFT_CLOSE_BUTTON) {
			clientLogic.showMainPopup(true, null);
			clientLogic.getMainActivity().addClosePressedListener(closeListener);
		}else{
			clientLogic.setMainHidden(false, null);
			clientLogic.showMainPopup(false, null);
		}
		clientLogic.setTabsEnabled(false);

	}

	@Override
	public void onUriOpened(CheckPointsURI.Type uriType, Map<String, String> params) {

		// HIDE_BACK and HIDE_X only reset the mode, because their listeners were already removed
		// in onUriOpening. HIDE_X_HIDE_BACK removes both listeners here.
		switch(uriType){
			case HIDE_BACK:
				backButtonState = backButtonType.NONE;
				break;
			case HIDE_X:
				backButtonState = backButtonType.NONE;
				break;
			case HIDE_X_HIDE_BACK:
				backButtonState = backButtonType.NONE;
				clientLogic.getMainActivity().removeBackPressedListener(backListener);
				clientLogic.getMainActivity().removeClosePressedListener(closeListener);
				break;
			case SHOW_X:
				backButtonState = backButtonType.SOFT_CLOSE_BUTTON;
				clientLogic.getMainActivity().addClosePressedListener(closeListener);
				break;
			case SHOW_BACK:
			case SHOWBACK:
				backButtonState = backButtonType.SOFT_BACK_BUTTON;
				clientLogic.getMainActivity().addBackPressedListener(backListener);
				break;
			case SENDPOST:
				submitSurvey(params);
				// falls through to also show any server message
			case ERROR:
				showServerMessage(params);
				break;

		}

	}

	@Override
	public void onUriOpening(CheckPointsURI.Type uriType, Map<String, String> params) {

		// Runs before onUriOpened for the same URI and takes away the matching listener early.
		switch(uriType) {
			case HIDE_BACK:
				// we remove the back button from showing
				clientLogic.getMainActivity().removeBackPressedListener(backListener);
				break;
			case HIDE_X:
				// we remove the close button from showing
				clientLogic.getMainActivity().removeClosePressedListener(closeListener);
				break;
		}

	}

	/**
	 * Shows progress and sends the page's parameters. On success, the response body is passed to
	 * the page's postResponse script. Progress is hidden on success, cancel and result.
	 */
	private void submitSurvey(Map<String, String> params){

		progressBar.setVisibility(View.VISIBLE);
		clientLogic.sendSurvey(params, new NetworkTask.Listener<SendSurveyData.Result>(handler) {
			@Override
			public void onSuccess(SendSurveyData.Result rc) {

				runLiveScript("postResponse", rc.getBody());
				progressBar.setVisibility(View.GONE);

			}

			@Override
			public void onCancel2() {
				super.onCancel2();
				progressBar.setVisibility(View.GONE);

			}

			@Override
			public void onResult(NetworkTask.Result rc) {
				super.onResult(rc);
				progressBar.setVisibility(View.GONE);
			}
		});

	}

	private final class SurveyWebViewClient extends CPWebViewClient {
		public SurveyWebViewClient(CPLinkActionListener cpLinkActionListener) {
			super(cpLinkActionListener);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logging.logInfo("Page finished for url :" + url);
			super.onPageFinished(view, url);

			Logging.logInfo("Page Loaded flag :" + pageLoaded);

			// The match ignores case. Pages other than the signed survey URL leave the progress
			// bar as it is.
			if(ghashUrl != null && ghashUrl.equalsIgnoreCase(url)) {
				progressBar.setVisibility(View.GONE);
			}

			// Signal SwipeRefreshLayout we're done
			refreshLayout.setRefreshing(false);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// A URL counts as the survey when it contains the survey URL's part before '?'. Only
			// then is pull-to-refresh enabled. Any other page switches to close-button mode and
			// shows the main popup.
			if(url.contains(SurveyPage.this.url.split("\\?")[0])){
				surveyPageLoaded = true;
				refreshLayout.setEnabled(true);
			}else{
				surveyPageLoaded = false;
				refreshLayout.setEnabled(false);
				clientLogic.showMainPopup(true, null);
				setBackButtonState(backButtonType.SOFT_CLOSE_BUTTON);
				clientLogic.getMainActivity().addClosePressedListener(closeListener);
			}

			Logging.logInfo("Page started for url :" + url + " isCPSurveyPage " + surveyPageLoaded);

			super.onPageStarted(view, url, favicon);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

			// While errorCount is under 3, an error on the live view schedules a reload of the
			// unsigned survey URL 2000 ms later. After that, only the progress bar is hidden.
			if(errorCount < 3) {
				if(view == liveWebView) {
					Logging.logInfo("CachedWebView.onReceivedError: %d %s %s", error.getErrorCode(), error.getDescription(), request.getUrl().toString());
					handler.postRunnableDelayed(new Runnable() {
						@Override
						public void run() {
							liveWebView.loadUrl(SurveyPage.this.url);
						}
					}, 2000);

				}
			}else {
				progressBar.setVisibility(View.GONE);
			}

			super.onReceivedError(view, request, error);

		}


		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

			WebResourceResponse response = null;
			try{
				Uri uri = request.getUrl();
				String url = URLDecoder.decode(uri.toString(), "UTF-8");
				Logging.logInfo("url is " + url);

				String[] strings = SurveyPage.this.url.split("\\?");
				if(uri.toString().contains(strings[0])){
					String ghash = uri.getQueryParameter("ghash");
					if(ghash == null){
						Logging.logInfo("url is " + url + "blocked");
						List<NameValuePair> nameValuePairs;
						// The digest covers the survey URL's own query plus relsno, not the
						// intercepted request's query.
						nameValuePairs = Http.parseQueryList(SurveyPage.this.url);
						nameValuePairs.add(new BasicNameValuePair("relsno", Constants.version));

						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
						String format = simpleDateFormat.format(new Date());
						UUID uuid = UUID.randomUUID();
						String gsalt = uuid.toString();
						// The hash input is the constant prefix, then the random salt, then the
						// timestamp, then the encoded query, in that order.
						String stringBuilder =	"YOUR_GHASH_SECRET"+gsalt+format+Http.toEncodedQuery(nameValuePairs);

						String digest = MessageDigestUtil.hash(stringBuilder);


						// The extra parameters are appended to the intercepted request's URI. The
						// salt and timestamp sent with it are the ones that went into the digest.
						Uri.Builder builder = uri.buildUpon();
						builder.appendQueryParameter("ghash",digest);
						builder.appendQueryParameter("gsalt", gsalt);
						builder.appendQueryParameter("timestamp", format);
						//sno needs to be appended
						builder.appendQueryParameter("relsno", Constants.version);

						ghashUrl = builder.toString();
						// This method runs off the UI thread, so the signed URL is loaded through
						// a post to the main looper.
						loadUrlOnUi(ghashUrl);

						StringBuilder stringBuilder1 = new StringBuilder(url);

						try {
							// Returning a response replaces the original request with this stub. A
							// null return, used for non-matching or already signed requests, lets
							// the WebView load the request normally.
							response = new WebResourceResponse("text/String", "UTF-8", new ByteArrayInputStream("//script blocked".getBytes("UTF-8")));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else{
						Logging.logInfo("It has ghash");
					}

				}else{
					Logging.logInfo("Non Survey Url");
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}



			return response;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			// Older-API variant of the error handler, with the same retry rule: a reload after
			// 2000 ms while errorCount is under 3.
			if(errorCount < 3) {
				if(view == liveWebView) {
					Logging.logInfo("CachedWebView.onReceivedError: %d %s %s", errorCode, description, failingUrl);
					handler.postRunnableDelayed(new Runnable() {
						@Override
						public void run() {
							liveWebView.loadUrl(SurveyPage.this.url);
						}
					}, 2000);

				}
			}else {
				progressBar.setVisibility(View.GONE);
			}

			super.onReceivedError(view, errorCode, description, failingUrl);

		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String urlBeforeDecoding) {

			Logging.logInfo("url is " + urlBeforeDecoding );
			WebResourceResponse response = null;
			try{
				// The decoded URL is used for matching and the ghash check. The rebuilt URL starts
				// from the undecoded string.
				String url = URLDecoder.decode(urlBeforeDecoding , "UTF-8");
				Uri uri = Uri.parse(url);
				String[] strings = SurveyPage.this.url.split("\\?");
				if(uri.toString().contains(strings[0])) {
					String ghash = uri.getQueryParameter("ghash");
					if(ghash == null){

						Logging.logInfo("url is " + url + "blocked");
						List<NameValuePair> nameValuePairs;
						nameValuePairs = Http.parseQueryList(SurveyPage.this.url);
						nameValuePairs.add(new BasicNameValuePair("relsno", Constants.version));

						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
						String format = simpleDateFormat.format(new Date());
						UUID uuid = UUID.randomUUID();
						String gsalt = uuid.toString();
						String stringBuilder =	"YOUR_GHASH_SECRET"+gsalt+format+Http.toEncodedQuery(nameValuePairs);
						String digest = MessageDigestUtil.hash(stringBuilder);

						Uri.Builder builder = Uri.parse(urlBeforeDecoding).buildUpon();
						builder.appendQueryParameter("ghash",digest);
						builder.appendQueryParameter("gsalt", gsalt);
						builder.appendQueryParameter("timestamp", format);
						builder.appendQueryParameter("relsno", Constants.version);
						ghashUrl = builder.toString();

						loadUrlOnUi(builder.toString());

						StringBuilder stringBuilder1 = new StringBuilder(url);
						try {
							response = new WebResourceResponse("text/String", "UTF-8", new ByteArrayInputStream("//script blocked".getBytes("UTF-8")));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else{
						Logging.logInfo("It has ghash");
					}

				}else{
					Logging.logInfo("Non Survey Url");
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}




			return response;
		}
	}

	/**
	 * Posts to the main looper so it can be called from WebView background threads. A null URL or
	 * a missing live view is skipped when the post runs.
	 */
	private void loadUrlOnUi(final String ghashUrl){
		Handler handler = new Handler(Odometer.appContext.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Logging.logInfo("New url is " + ghashUrl);
				if(ghashUrl != null && liveWebView != null)	{
					progressBar.setVisibility(View.VISIBLE);
					liveWebView.loadUrl(ghashUrl);

				}
			}
		});
	}

	public void setBackButtonState(backButtonType backButtonState) {
		this.backButtonState = backButtonState;
	}

	private void showServerMessage(Map<String, String> params){
		boolean isProduction = true;

		// Any env parameter reloads the survey. A value of "production" suppresses the message,
		// and a missing env leaves the message enabled.
		if (params.containsKey("env")) {
			isProduction = !params.get("env").equalsIgnoreCase("production");
			reloadSurvey();
		}
		//messages are shown unless env is production
		if ( isProduction ) {

			String msg = params.get("msg");

			if( msg != null) {
				String title = params.get("msg_title");

				// Every message popup uses the INFO type and takes its title from msg_title, which
				// may be null.
				PopupDialogueInfo.Type msgType = PopupDialogueInfo.Type.INFO;
				if( params.containsKey("msg_type")) {
					String msg_type = params.get("msg_type");
				}

				clientLogic.showPopupWithButton( title, msg, null,  msgType, null);

			}
		}
	}
}
