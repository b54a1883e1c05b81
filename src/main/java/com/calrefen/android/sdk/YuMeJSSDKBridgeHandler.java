/*
 * Connects a JavaScript SDK running in a WebView with the native layer in both directions. The
 * YuMeJSSDK_ methods build a call string, escape each string argument with escapeJS, and inject it
 * into webView. The @JavascriptInterface YuMeNL_ methods receive calls from the page, drop them if
 * handlerImpl is null, and then either forward them to handlerImpl or handle them here (calendar,
 * phone call, URL, picture). A one-shot 30 s show-ad timer is started by YuMeJSSDK_ShowAd and
 * cancelled by stop, deinit, terminal ad events, a failed show_ad status or its own timeout, which
 * injects a stop. A browser dialog is created lazily by openInternalBrowser, reused on later
 * opens, and released by cleanUpInternalBrowser.
 */
package com.calrefen.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * YuMe Bridge Class for communication between JS SDK and NativeApp Layer
 */
public class YuMeJSSDKBridgeHandler {
	
	/**
	 * One logger shared by every instance; each bridge entry point logs its arguments before doing
	 * anything else.
	 */
	static Logger logger = Logger.getInstance();
	/**
	 * Required and non-null; every outgoing YuMeJSSDK_ call and YuMeNL_PlayVideo inject through
	 * it.
	 */
	public final YuMeWebViewHandler webView;
	/**
	 * Supplies the activity context, the BSP used for phone calls, and the SDK version used in the
	 * fallback user agent; it is dereferenced here without a null check.
	 */
	private NativeSdkBridge nativeSdkBridge = null;
	/**
	 * Every YuMeNL_ entry point except ConsoleLog returns early when this is null, so page calls
	 * made before a handler exists are logged and dropped. getUserAgent also reads its webView.
	 */
	private YuMeJSSDKHandlerInterfaceImpl handlerImpl = null;
	/**
	 * Created on the first openInternalBrowser that finds a context, reused through reset on later
	 * opens, and set back to null by cleanUpInternalBrowser.
	 */
	private BrowserDialog browserDialog = null;
	/**
	 * Cached after the first non-empty lookup, so WebView settings are queried at most until one
	 * succeeds.
	 */
	private String userAgent = null;
	/**
	 * Non-null only while a show-ad timeout is pending. It is read and written only inside the
	 * synchronized start/stop methods, because those are reached from the UI, JavaScript-bridge
	 * and timer threads.
	 */
	private Timer showAdTimer = null;
	
	/**
	 * BridgeHandler Constructor
	 * @param webView The WebView that hosts the JS SDK
	 * @param handlerImpl Handler receiving the JS SDK callbacks
	 * @param nativeSdkBridge Native SDK bridge
	 */
	public YuMeJSSDKBridgeHandler(YuMeWebViewHandler webView, YuMeJSSDKHandlerInterfaceImpl handlerImpl, NativeSdkBridge nativeSdkBridge) {
		// Only webView is checked. A null handlerImpl makes the YuMeNL_ methods no-ops instead of
		// failing here.
		if(null == webView) {
			throw new IllegalArgumentException("webView null");
		}
		this.webView = webView;
		this.handlerImpl = handlerImpl;
		this.nativeSdkBridge = nativeSdkBridge;
	}
	
	/**
	 * Get the Useragent used for image requests
	 * @return The Useragent string
	 */
	private String getUserAgent() {
		// Reads the user agent from the handler's WebView rather than this.webView. If that is
		// empty too, it builds "YuMeAdWidget/<BSP version> (Android)" from nativeSdkBridge.
		if(TextUtils.isEmpty(userAgent)) {	//Get UserAgent once
			userAgent = this.handlerImpl.webView.getSettings().getUserAgentString();
			if(TextUtils.isEmpty(userAgent)) {
				userAgent = "YuMeAdWidget" + "/" + nativeSdkBridge.YuMeSDKBSP_GetVersion() + " (Android)";
			}
		}
		return userAgent;
	}
	
	/**
	 * Dismisses the internal In App Browser Dialog if it is showing
	 */
	private void dismissBrowserDialog() {
		// Does nothing when no dialog exists or it is already hidden. The reference is kept;
		// cleanUpInternalBrowser is what clears it.
		if(browserDialog != null) {
			if(browserDialog.isShowing()) {
				browserDialog.dismiss();
			}
		}
	}
	
	/**
	 * Encodes a value for use inside a quoted JavaScript string literal
	 * @param value The value to encode
	 * @return The encoded value
	 */
	private static String escapeJS(String value) {
		// A null value returns null, and string concatenation turns that into the four letters
		// null inside the quotes, so the script receives 'null' as text.
		if(value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if(c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>'
					|| c == '%' || c == '\u2028' || c == '\u2029') {
				// Four lowercase hex digits always suffice, since a Java char is at most 0xFFFF.
				sb.append(String.format("\\u%04x", (int) c));
			}
			else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * The script function is named in the plural (AbortDownloads), unlike this method;
	 * PauseDownload and ResumeDownload do the same.
	 */
	public void YuMeJSSDK_AbortDownload() throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_AbortDownloads()";
		webView.injectJavascript(function);
	}
	
	public void YuMeJSSDK_CheckSpaceAvailabilityComplete(String jsonString) throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_CheckSpaceAvailabilityComplete('" + escapeJS(jsonString) + "')";
		webView.injectJavascript(function);
	}
	
	public void YuMeJSSDK_ClearCache() throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_ClearCache()";
		webView.injectJavascript(function);
	}

	/**
	 * Cancels any pending show-ad timeout before deinit, so it cannot later inject a stop into a
	 * deinitialised SDK.
	 */
	public void YuMeJSSDK_DeInit() throws YuMeJSSDKBridgeHandlerException {
		stopShowAdTimeoutTimer();
		String function = "YuMeJSSDK_DeInit()";
		webView.injectJavascript(function);
	}

	public void YuMeJSSDK_GetAssetFailed(String assetUrl, String error) throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_GetAssetFailed('" + escapeJS(assetUrl) + "', '" + escapeJS(error) + "')";
		webView.injectJavascript(function);
	}

	public void YuMeJSSDK_GetAssetSizeFailed(String assetUrl, String error) throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_GetAssetSizeFailed('" + escapeJS(assetUrl) + "', '" + escapeJS(error) + "')";
		webView.injectJavascript(function);
	}
	
	public void YuMeJSSDK_GetAssetsComplete(String jsonString) throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_GetAssetsComplete('" + escapeJS(jsonString) + "')";
		webView.injectJavascript(function);
	}
	
	public void YuMeJSSDK_GetAssetsSizeComplete(String jsonString) throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_GetAssetsSizeComplete('" + escapeJS(jsonString) + "')";
		webView.injectJavascript(function);
	}
	
	public void YuMeJSSDK_HandleEvent(String eventData) throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_HandleEvent('" + escapeJS(eventData) + "')";
		webView.injectJavascript(function);
	}
	
	public void YuMeJSSDK_Init(String configJson) throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_Init('" + escapeJS(configJson) + "')";
		webView.injectJavascript(function);
	}

	public void YuMeJSSDK_InitAd(String adname, String adParams, String nativeData) throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_InitAd('" + escapeJS(adname) + "', '" + escapeJS(adParams) + "', '" + escapeJS(nativeData) + "')";
		webView.injectJavascript(function);
	}
	
	public void YuMeJSSDK_IsAdAvailable() throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_IsAdAvailable()";
		webView.injectJavascript(function);
	}
	
	public void YuMeJSSDK_ModifyAdParams(String jsonString) throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_ModifyAdParams('" + escapeJS(jsonString) + "')";
		webView.injectJavascript(function);
	}
	
	public void YuMeJSSDK_NotifyOperationStatus(String operation, String status, String message) throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_NotifyOperationStatus('" + escapeJS(operation) + "', '" + escapeJS(status) + "', '" + escapeJS(message) + "')";
		webView.injectJavascript(function);
	}
	
	public void YuMeJSSDK_PauseDownload() throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_PauseDownloads()";
		webView.injectJavascript(function);
	}
	
	public void YuMeJSSDK_ResumeDownload() throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_ResumeDownloads()";
		webView.injectJavascript(function);
	}
	
	/**
	 * The injected function is YuMeJSSDK_SetAutoPrefetch, without the Enabled suffix used in the
	 * method name.
	 */
	public void YuMeJSSDK_SetAutoPrefetchEnabled(String option) throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_SetAutoPrefetch('" + escapeJS(option) + "')";
		webView.injectJavascript(function);
	}

	public void YuMeJSSDK_SetCacheEnabled(String option) throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_SetCacheEnabled('" + escapeJS(option) + "')";
		webView.injectJavascript(function);
	}
	
	public void YuMeJSSDK_SetControlBarToggle(String option) throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_SetControlBarToggle('" + escapeJS(option) + "')";
		webView.injectJavascript(function);
	}
	
	public void YuMeJSSDK_SetUpdatedReqInfoWithCntxtData(String adName, String gc, String cc) throws YuMeJSSDKBridgeHandlerException {
		String function = "YuMeJSSDK_SetUpdatedReqInfoWithCntxtData('" + escapeJS(adName) + "', '" + escapeJS(gc) + "', '" + escapeJS(cc) + "')";
		webView.injectJavascript(function);
	}
	
	public void YuMeJSSDK_ShowAd(String adName, String adParams) throws YuMeJSSDKBridgeHandlerException {
		// The timer starts before the script is injected. If a timer is already pending, the 30 s
		// window is not restarted.
		startShowAdTimeoutTimer();
		String function = "YuMeJSSDK_ShowAd('" + escapeJS(adName) + "', '" + escapeJS(adParams) + "')";
		webView.injectJavascript(function);
	}
	
	public void YuMeJSSDK_StopAd() throws YuMeJSSDKBridgeHandlerException {
		// Cancels the timeout before stopping, so an explicit stop and a timeout-driven stop never
		// both fire. onShowAdTimeout also reaches here.
		stopShowAdTimeoutTimer();
		String function = "YuMeJSSDK_StopAd()";
		webView.injectJavascript(function);
	}
	
	@JavascriptInterface
	public void YuMeNL_AbortDownloads() throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_AbortDownload Invoked");
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		this.handlerImpl.YuMeJSToNL_AbortDownload();
	}
	
	@JavascriptInterface
	public void YuMeNL_AddCalendarEvent(String jsonString) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_AddCalendarEvent Invoked: " + jsonString);
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		// The payload is only logged. The page is always told the operation failed.
		YuMeJSSDK_NotifyOperationStatus("add_calendar_event", "failed", "Calendar Not Supported");
	}
	
	@JavascriptInterface
	public void YuMeNL_AddMRAIDCalendarEvent(String jsonString) throws YuMeJSSDKBridgeHandlerException, ParseException {
		logger.info("YuMeNL_AddMRAIDCalendarEvent Invoked: " + jsonString);
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		// The context is cast to Activity further down, so getActivityContext must return an
		// Activity. When it is null, nothing is reported back to the page.
		Context context = this.nativeSdkBridge.getActivityContext();
		if(null == context) {
			logger.error("YuMeNL_AddMRAIDCalendarEvent(): Invalid Activity Context.");
		}
		else {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// Requires minutes precision and a numeric zone offset (Z), for example
				// ...T10:30+0200. Text with seconds or without an offset makes parse throw
				// ParseException, which is reported below as failed.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				if(jsonObject.has("start")) {
					// Date.getTime gives epoch milliseconds, which is the unit the calendar
					// begin/end extras take.
					intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, simpleDateFormat.parse(jsonObject.getString("start")).getTime());
				}
				if(jsonObject.has("end")) {
					intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, simpleDateFormat.parse(jsonObject.getString("end")).getTime());
				}
				// The JSON field description is used as the event title, and summary becomes the
				// event description.
				if(jsonObject.has("description")) {
					intent.putExtra(CalendarContract.Events.TITLE, jsonObject.getString("description"));
				}
				if(jsonObject.has("summary")) {
					intent.putExtra(CalendarContract.Events.DESCRIPTION, jsonObject.getString("summary"));
				}
				if(jsonObject.has("location")) {
					intent.putExtra(CalendarContract.Events.EVENT_LOCATION, jsonObject.getString("location"));
				}
				((Activity)context).runOnUiThread(new CalendarEventRunnable(this, intent, context));
				// Success is reported as soon as the runnable is posted, before the calendar
				// screen opens or the intent is known to resolve.
				YuMeJSSDK_NotifyOperationStatus("add_mraid_calendar_event", "success", "");
			}
			catch(JSONException e) {
				logger.error("Parsing Calendar JSON failed with error: " + e.getMessage());
				YuMeJSSDK_NotifyOperationStatus("add_mraid_calendar_event", "failed", "");
			}
			catch(ParseException e) {
				logger.error("Parsing Calendar date failed with error: " + e.getMessage());
				YuMeJSSDK_NotifyOperationStatus("add_mraid_calendar_event", "failed", "");
			}
		}
	}
	
	@JavascriptInterface
	public void YuMeNL_CheckSpaceAvailability(String data) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_CheckSpaceAvailability Invoked: " + data);
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		this.handlerImpl.YuMeJSToNL_CheckSpaceAvailability(data);
	}
	
	@JavascriptInterface
	public void YuMeNL_ClearCache() throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_ClearCache Invoked");
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		this.handlerImpl.YuMeJSToNL_ClearCache();
	}
	
	@JavascriptInterface
	public void YuMeNL_ConsoleLog(String message) throws YuMeJSSDKBridgeHandlerException {
		// Not gated on handlerImpl, so page logging works even before a handler is set.
		logger.info("YuMeNL_ConsoleLog Invoked: " + message);
	}
	
	@JavascriptInterface
	public void YuMeNL_GetAssets(String data) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_GetAssets Invoked: " + data);
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		this.handlerImpl.YuMeJSToNL_GetAssets(data);
	}
	
	@JavascriptInterface
	public void YuMeNL_GetAssetsSize(String data) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_GetAssetsSize Invoked: " + data);
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		this.handlerImpl.YuMeJSToNL_GetAssetsSize(data);
	}
	
	@JavascriptInterface
	public void YuMeNL_GetUpdatedReqInfoWithCntxtData(String data) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_GetUpdatedReqInfoWithCntxtData Invoked: " + data);
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		this.handlerImpl.YuMeJSToNL_GetUpdatedReqInfoWithCntxtData(data);
	}
	
	@JavascriptInterface
	public void YuMeNL_InitiatePrefetch() throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_InitiatePrefetch Invoked");
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		this.handlerImpl.YuMeJSToNL_InitiatePrefetch();
	}
	
	@JavascriptInterface
	public void YuMeNL_JSSDKPageLoaded() {
		logger.info("YuMeNL_JSSDKPageLoaded Invoked");
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		this.handlerImpl.YuMeJSToNL_JSSDKPageLoaded();
	}
	
	@JavascriptInterface
	public void YuMeNL_MakeCall(String telephone) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_MakeCall Invoked: " + telephone);
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		// Reports failed if the BSP cannot say whether calls are supported, and again if it says
		// they are not. Only a successful dial reports success.
		boolean isCallSupported = false;
		try {
			isCallSupported = nativeSdkBridge.getBsp().YuMeBSP_IsCallOperationSupported();
		} catch (YuMeBSPException e) {
			e.printStackTrace();
			YuMeJSSDK_NotifyOperationStatus("make_call", "failed", "");
			return;
		}
		if(isCallSupported == false) {
			logger.info("Call Action Not Supported by Native SDK");
			YuMeJSSDK_NotifyOperationStatus("make_call", "failed", "");
		} else {
			try {
				// When telephone is null, nothing is dialled and no status at all goes back to the
				// page.
				if(telephone != null && nativeSdkBridge != null) {
					// Turns a bare number into a tel: URI, for example 5551234 becomes
					// tel:5551234.
					telephone = "tel:" + telephone;
					nativeSdkBridge.getBsp().YuMeBSP_MakeCall(telephone);
					YuMeJSSDK_NotifyOperationStatus("make_call", "success", "");
				}
			} catch (YuMeBSPException e) {
				logger.info("Dial Call Failed");
				e.printStackTrace();
				YuMeJSSDK_NotifyOperationStatus("make_call", "failed", "");
			}
		}
	}

	@JavascriptInterface
	public void YuMeNL_NotifyAdParams(String data) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_NotifyAdParams Invoked: " + data);
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		this.handlerImpl.YuMeJSToNL_NotifyAdParams(data);
	}
	
	@JavascriptInterface
	public void YuMeNL_NotifyEvent(String adName, String eventType, String jsonString) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_NotifyEvent invoked: " + adName + ", " + eventType + ", " + jsonString);
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		// eventType must be non-null, because equalsIgnoreCase is called on it. Any of these four
		// events means show has resolved one way or another, so the pending timeout is cancelled.
		if(eventType.equalsIgnoreCase("ad_not_ready") || eventType.equalsIgnoreCase("ad_playing")
				|| eventType.equalsIgnoreCase("ad_completed") || eventType.equalsIgnoreCase("ad_stopped")) {
			stopShowAdTimeoutTimer();
		}
		// Only completed or stopped ads also close and release the in-app browser; ad_not_ready
		// and ad_playing leave it open.
		if(eventType.equalsIgnoreCase("ad_completed") || eventType.equalsIgnoreCase("ad_stopped")) {
			cleanUpInternalBrowser();
		}
		this.handlerImpl.YuMeJSToNL_NotifyEvent(adName, eventType, jsonString);
	}
	
	@JavascriptInterface
	public void YuMeNL_NotifyOperationStatus(String operation, String status, String message) {
		logger.info("YuMeNL_NotifyOperationStatus invoked: " + operation + ", " + status + ", " + message);
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		// status and operation must be non-null. For example, (stop_ad, success) releases the
		// browser, and (show_ad, failed) cancels the timeout so it cannot inject a second stop.
		boolean notificationSuccess = status.equalsIgnoreCase("success");
		if(notificationSuccess == true && (operation.equalsIgnoreCase("stop_ad") || operation.equalsIgnoreCase("deinit"))) {
			cleanUpInternalBrowser();
		}
		if(notificationSuccess == false && operation.equalsIgnoreCase("show_ad")) {
			stopShowAdTimeoutTimer();
		}
		this.handlerImpl.YuMeJSToNL_NotifyOperationStatus(operation, status, message);
	}
	
	@JavascriptInterface
	public void YuMeNL_OpenUrl(String url) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_OpenUrl Invoked: " + url);
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		// The dialog is built on the UI thread through OpenUrlRunnable, since bridge calls arrive
		// off it. With no context, the URL is dropped and no status is sent.
		Context context = this.nativeSdkBridge.getActivityContext();
		if(null == context) {
			logger.error("YuMeNL_OpenUrl(): Invalid Activity Context.");
		}
		else {
			((Activity)context).runOnUiThread(new OpenUrlRunnable(this, url));
		}
	}
	
	@JavascriptInterface
	public void YuMeNL_PauseDownloads() throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_PauseDownload Invoked");
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		this.handlerImpl.YuMeJSToNL_PauseDownload();
	}
	
	@JavascriptInterface
	public void YuMeNL_PlayVideo() throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_PlayVideo Invoked: ");
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		// Handled by injecting straight back into the page, not by forwarding to handlerImpl.
		String function = "YuMeJSSDK_PlayVideo()";
		webView.injectJavascript(function);
	}
	
	@JavascriptInterface
	public void YuMeNL_ResumeDownloads() throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_ResumeDownload Invoked");
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		this.handlerImpl.YuMeJSToNL_ResumeDownload();
	}
	
	@JavascriptInterface
	public void YuMeNL_SetAdAvailabilityStatus(String state) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_SetAdAvailabilityStatus Invoked: " + state);
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		this.handlerImpl.YuMeJSToNL_SetAdAvailabilityStatus(state);
	}
	
	@JavascriptInterface
	public void YuMeNL_SetAdOrientation(String orientation) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_SetAdOrientation Invoked: " + orientation);
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		this.handlerImpl.YuMeJSToNL_SetAdOrientation(orientation);
	}
	
	@JavascriptInterface
	public void YuMeNL_SetAllDownloadsCompleted(String data) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_SetAllDownloadsCompleted Invoked: " + data);
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		this.handlerImpl.YuMeJSToNL_SetAllDownloadsCompleted(data);
	}
	
	@JavascriptInterface
	public void YuMeNL_SetDownloadStatus(String status) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_SetDownloadStatus Invoked: " + status);
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		this.handlerImpl.YuMeJSToNL_SetDownloadStatus(status);
	}
	
	@JavascriptInterface
	public void YuMeNL_StorePicture(String url) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_StorePicture Invoked: " + url);
		if(this.handlerImpl == null) {
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		Context context = this.nativeSdkBridge.getActivityContext();
		if(null == context) {
			logger.error("YuMeNL_StorePicture(): Invalid Activity Context.");
		}
		else {
			// Fetches the image with the cached user agent and hands the result and context to
			// PictureStoreCallback. With no context, no request is made and no status is sent.
			ImageRequest.create(5, url, getUserAgent(), false,
					new PictureStoreCallback(this, url, context));
		}
	}
	
	/**
	 * Returns true only when there is an activity context, a package manager, and at least one
	 * activity matching the intent under MATCH_DEFAULT_ONLY.
	 */
	final boolean canResolveIntent(Intent intent) {
		Context context = this.nativeSdkBridge.getActivityContext();
		if(context != null) {
			PackageManager packageManager = context.getPackageManager();
			if(packageManager != null) {
				List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if(resolveInfo != null && !resolveInfo.isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Clears the timer first, which makes the stop inside YuMeJSSDK_StopAd a no-op. It then
	 * injects the stop; an injection failure is only printed.
	 */
	void onShowAdTimeout() {
		stopShowAdTimeoutTimer();
		logger.error("YuMeJSSDK_ShowAd(): Failed with Timeout");
		try {
			YuMeJSSDK_StopAd();
		} catch (YuMeJSSDKBridgeHandlerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Nulling the field forces the next openInternalBrowser to build a fresh dialog, with a new
	 * context, instead of reusing this one.
	 */
	public void cleanUpInternalBrowser() {
		if(browserDialog != null) {
			dismissBrowserDialog();
			browserDialog = null;
		}
	}
	
	/**
	 * Does nothing while a timeout is pending. Otherwise it schedules a single ShowAdTimeoutTask
	 * to run once after 30000 ms (30 s).
	 */
	public synchronized void startShowAdTimeoutTimer() {
		if(showAdTimer == null) {
			logger.info("YuMeJSSDK_ShowAd(): StartShowAdTimeoutTimer Invoked");
			showAdTimer = new Timer();
			showAdTimer.schedule(new ShowAdTimeoutTask(this), 30000);
		}
	}
	
	/**
	 * Reuses an existing dialog by resetting its URL. Success is reported to the page only when
	 * the dialog is about to be shown, and the report comes before show. If there is no context
	 * and no dialog, nothing happens and nothing is reported.
	 */
	void openInternalBrowser(String url) {
		if(browserDialog == null) {
			Context context = this.nativeSdkBridge.getActivityContext();
			if(null != context) {
				browserDialog = new BrowserDialog(context, url, new BrowserDialogCallback(this));
			}
		}
		else {
			browserDialog.reset(url);
		}
		if(browserDialog != null && !browserDialog.isShowing()) {
			try {
				YuMeJSSDK_NotifyOperationStatus("open_url", "success", "");
			} catch (YuMeJSSDKBridgeHandlerException e) {
				e.printStackTrace();
			}
			browserDialog.show();
		}
	}
	
	/**
	 * A cancelled Timer cannot be rescheduled, so the field is cleared and startShowAdTimeoutTimer
	 * creates a new one next time.
	 */
	synchronized void stopShowAdTimeoutTimer() {
		if(showAdTimer != null) {
			logger.info("YuMeJSSDK_ShowAd(): StopShowAdTimeoutTimer Invoked");
			showAdTimer.cancel();
			showAdTimer = null;
		}
	}
}
