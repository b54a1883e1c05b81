/*
 * Builds one ad-request JSON object per buildRequest call from host-supplied ad parameters, view
 * geometry, device, connection and platform values, plus two ampersand-separated key=value
 * strings. buildRequest first parses both strings into the qsParams and updatedQsParams lists. It
 * then calls one add method per top-level section (imp, app, device, user, ext). Each section
 * writes defaults and then hands its object to populateQsParams, which overwrites chosen keys with
 * values looked up through getParam. Most section methods catch their own exceptions, so a failure
 * drops only that section and the rest of the request is still returned.
 */
package com.calrefen.android.sdk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are not shared between requests in any way the code enforces: buildRequest replaces
 * both parameter lists, and addPlayerParams rewrites playerViewport, on every call.
 */
class JSONFramer {

	private Logger logger = Logger.getInstance();

	/**
	 * Set as a side effect of addPlayerParams and readable afterwards by other code; holds eight
	 * comma-separated items described at its assignment below.
	 */
	public String playerViewport = "";
	public String pendingValue = "";

	List<String> stringList = new ArrayList<String>(0);

	/**
	 * Sole source of ad parameters, app interface callbacks, device manager, platform calls (bsp)
	 * and config; every section reads through it.
	 */
	private NativeSdkBridge host = null;
	/**
	 * Parsed from the ad parameters' query string; consulted only when the updated list has no
	 * match for a key.
	 */
	private List<QSParams> qsParams = null;
	/**
	 * Parsed from the app interface's updated query string; its values take priority over qsParams
	 * in getParam.
	 */
	private List<QSParams> updatedQsParams = null;

	public JSONFramer(NativeSdkBridge host) {
		this.host = host;
	}

	/**
	 * One key/value pair from a query string; key and value are set together at parse time and are
	 * never empty, because pairs without a value are skipped.
	 */
	public class QSParams {
		String key = null;
		String value = null;
	}

	/**
	 * Returns null when loading either query string fails or an exception escapes a section;
	 * otherwise returns the request even if some inner sections were dropped by their own catch
	 * blocks.
	 */
	public JSONObject buildRequest(YuMeAdBlockType adBlockType, boolean isPreLoadCall) {
		JSONObject request = null;

		try {
			request = new JSONObject();

			// Fresh lists each call, so values from a previous request never leak into this one.
			qsParams = new ArrayList<JSONFramer.QSParams>();
			updatedQsParams = new ArrayList<JSONFramer.QSParams>();

			// Both lists must be filled before any add method runs, because populateQsParams reads
			// them through getParam.
			loadUpdatedQsParams();

			loadQsParams();

			request.put("id", "NA");
			addImpressionParams(request, adBlockType);
			addAppParams(request);
			addDeviceParams(request);
			addUserParams(request);
			addExtParams(request, adBlockType, isPreLoadCall);
		} catch (JSONException e) {
			request = null;
			e.printStackTrace();
			logger.error("Exception creating Request JSON Object.");
		} catch (Exception e) {
			request = null;
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Wraps a single impression with placeholder id and instl set to 1 inside the "imp" array.
	 */
	private void addImpressionParams(JSONObject request, YuMeAdBlockType adBlockType) throws JSONException, Exception {
		JSONArray imp = new JSONArray();

		JSONObject impression = new JSONObject();

		impression.put("id", "NA");
		impression.put("instl", 1);

		addVideoParams(impression, adBlockType);

		imp.put(impression);

		request.put("imp", imp);
	}

	/**
	 * Exceptions are swallowed here, so on failure the impression is still added but without a
	 * "video" key.
	 */
	private void addVideoParams(JSONObject impression, YuMeAdBlockType adBlockType) throws JSONException, Exception {
		try {
			JSONObject video = new JSONObject();

			// Becomes the "delivery" array [1, 2] through putIntArray.
			int[] videoQuality = new int[2];
			videoQuality[0] = 1;
			videoQuality[1] = 2;

			YuMeAdParams adParams = host.getAdParams();
			JSONArray vMimeType = new JSONArray();

			// Mime types keep the order of the host's priority list; a null list yields an empty
			// "mimes" array.
			if (adParams.videoAdFormatsPriorityList != null) {
				for (int i = 0; i < adParams.videoAdFormatsPriorityList.size(); i++) {
					vMimeType.put(adParams.videoAdFormatsPriorityList.get(i));
				}
			}

			video.put("mimes", vMimeType);
			video.put("linearity", 1);
			video.put("minduration", 0);
			video.put("maxduration", 0);
			// With an empty value putStringArray writes an empty array rather than an array
			// holding one empty string.
			putStringArray(video, "protocols", "");

			YuMeAdViewInfo adViewInfo = host.getAppInterface().YuMeApp_GetAdViewInfo();
			if (adViewInfo != null) {
				video.put("w", adViewInfo.width);
				video.put("h", adViewInfo.height);
			} else {
				video.put("w", 0);
				video.put("h", 0);
			}

			int startDelay = 0;

			// Preroll and any other block type keep 0; midroll gives -1 and postroll -2.
			switch (adBlockType) {
				case MIDROLL:
					startDelay = -1;
					break;
				case POSTROLL:
					startDelay = -2;
					break;
				default:
					break;
			}
			video.put("startdelay", startDelay);
			putStringArray(video, "playbackmethod", "");
			putIntArray(video, "delivery", videoQuality);
			putStringArray(video, "api", "");
			putStringArray(video, "companionad", "");
			putStringArray(video, "companiontype", "");

			impression.put("video", video);
		} catch (JSONException e) {
			e.printStackTrace();
			logger.error("Exception appending Video Params to JSON Object.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike most section methods this one rethrows, so a failure here aborts addExtParams, which
	 * then leaves the whole "ext" key out of the request.
	 */
	private void addPlayerParams(JSONObject ext) throws JSONException, Exception {
		try {
			JSONObject player = new JSONObject();

			YuMeDeviceInfo deviceInfo = host.getDeviceManager().getDeviceInfo();
			player.put("version", "");

			JSONObject flash = new JSONObject();
			flash.put("flash_major_version", "");
			flash.put("flash_minor_version", "");
			flash.put("flash_major_revision", "");
			flash.put("flash_minor_revision", "");
			flash.put("flash_version", "");

			player.put("flash", flash);

			// Local variable holding only "left,top" of the ad view; it shadows the field of the
			// same name, which receives the full string further down.
			String playerViewport = "";

			YuMeAdViewInfo adViewInfo = host.getAppInterface().YuMeApp_GetAdViewInfo();
			if (adViewInfo != null) {
				player.put("width", adViewInfo.width);
				player.put("height", adViewInfo.height);
				player.put("max_width", adViewInfo.width);
				player.put("max_height", adViewInfo.height);

				// For an ad view at left 0 and top 100 this gives "0,100".
				playerViewport = Integer.toString(adViewInfo.left) + "," + Integer.toString(adViewInfo.top);
			} else {
				logger.debug("Setting empty ViewPort params for Player.");

				player.put("width", 0);
				player.put("height", 0);
				player.put("max_width", 0);
				player.put("max_height", 0);

				// Yields a lone comma so the combined string keeps the same number of
				// comma-separated slots when there is no view info.
				playerViewport = "" + "," + "";
			}

			int[] contentLayerSize = new int[2];
			// The platform call fills the array in place: index 0 is read as width and index 1 as
			// height.
			host.bsp.YuMeBSP_GetContentViewSize(contentLayerSize);

			int contentWidth = contentLayerSize[0];
			int contentHeight = contentLayerSize[1];
			// the status and title bars are not part of the usable content height
			if (adViewInfo != null) {
				// Example: content height 1920 with a combined status and title bar height of 75
				// gives 1845; without view info no subtraction is made.
				contentHeight -= adViewInfo.statusBarAndTitleBarHeight;
			}

			// Pattern is "0,0,W,H,left,top,W,H"; with width 1080, height 1845 and origin "0,100"
			// it reads "0,0,1080,1845,0,100,1080,1845", and without view info "0,0,W,H,,,W,H".
			this.playerViewport = "0" + "," + "0" + "," + Integer.toString(contentWidth) + "," + Integer.toString(contentHeight) + "," + playerViewport + "," + Integer.toString(contentWidth) + "," + Integer.toString(contentHeight);

			// Stays "none" when ad params are null or the play type is neither click-to-play nor
			// auto-play.
			String playerType = "none";

			YuMeAdParams adParams = host.getAdParams();
			if (adParams != null) {
				if (adParams.ePlayType == YuMePlayType.CLICK_TO_PLAY) {
					playerType = "click_to_play";
				} else if (adParams.ePlayType == YuMePlayType.AUTO_PLAY) {
					playerType = "auto_play";
				}
			}

			// Streaming flags only reflect whether device info was available, not any measured
			// capability.
			if (deviceInfo != null) {
				player.put("streaming_audio", true);
				player.put("streaming_video", true);
			} else {
				player.put("streaming_audio", false);
				player.put("streaming_video", false);
			}

			player.put("has_video_encoder", false);
			player.put("is_debug", false);
			player.put("max_level_idc", "0");

			// The same device volume value is sent again as hardware "system_volume" in
			// addDeviceExtParams.
			player.put("volume", host.bsp.YuMeBSP_GetDeviceVolume());
			player.put("type", "");
			player.put("color", "");
			player.put("ovp_type_id", "");
			player.put("ovp_type_name", "");
			player.put("ovp_type_description", "");
			// Sends the field just assigned above, so "ytp" and the public field always match
			// after this method.
			player.put("ytp", this.playerViewport);
			player.put("ypt", playerType);
			player.put("window_active", true);

			if (deviceInfo != null) {
				player.put("window_depth", deviceInfo.displayDpi);
				player.put("window_width", deviceInfo.displayWidth);
				player.put("window_height", deviceInfo.displayHeight);
			} else {
				player.put("window_depth", 0);
				player.put("window_width", 0);
				player.put("window_height", 0);
			}

			player.put("window_url", "");
			player.put("window_referrer_url", "");
			player.put("domain_url", "");
			player.put("mouse_inside_frame", "0,0");

			ext.put("player", player);
		} catch (JSONException e) {
			logger.error("Exception appending Player Params to JSON Object.");
			throw e;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * "enabled" is written as the string "false", not a JSON boolean.
	 */
	private void addSurveyParams(JSONObject sdk) throws JSONException, Exception {
		try {
			JSONObject survey = new JSONObject();

			survey.put("enabled", "false");
			survey.put("type", "");

			sdk.put("survey", survey);
		} catch (JSONException e) {
			logger.error("Exception appending Survey Params to JSON Object.");
			throw e;
		} catch (Exception e) {
			throw e;
		}
	}

	private void addClientDataParams(JSONObject sdk) throws JSONException, Exception {
		JSONObject client_data = new JSONObject();

		client_data.put("local", "");

		sdk.put("client_data", client_data);
	}

	/**
	 * Failures are caught here, so addAppParams still adds the app object, only without "content".
	 */
	private void addContentParams(JSONObject app) throws JSONException, Exception {
		try {
			JSONObject content = new JSONObject();

			content.put("id", "NA");
			content.put("title", "");

			// Runs after the defaults so query-string values replace "title"; the same happens for
			// the content ext object below.
			populateQsParams(content, JsonParamCategory.YuMeJSONAppParamsCategoryContent);

			JSONObject c_ext = new JSONObject();

			c_ext.put("guid", "");
			c_ext.put("ad_break", 0);
			c_ext.put("duration", 0);
			putStringArray(c_ext, "tags", "");
			putStringArray(c_ext, "categories", "");

			populateQsParams(c_ext, JsonParamCategory.YuMeJSONAppParamsCategoryContentExtn);

			content.put("ext", c_ext);

			app.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
			logger.error("Exception appending Content Params to JSON Object.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes placeholder user fields, then lets the query-string values overwrite gender, yob and
	 * the demography entries.
	 */
	private void addUserParams(JSONObject request) throws JSONException, Exception {
		try {
			JSONObject user = new JSONObject();

			user.put("id", "NA");
			user.put("gender", "");
			user.put("buyeruid", "NA");
			user.put("yob", "");

			populateQsParams(user, JsonParamCategory.YuMeJSONAppParamsCategoryUser);

			JSONObject ext = new JSONObject();

			JSONObject demography = new JSONObject();

			demography.put("age", 0);
			putStringArray(demography, "keywords", "");
			putStringArray(demography, "interests", "");
			demography.put("income", "");
			demography.put("education", "");

			populateQsParams(demography, JsonParamCategory.YuMeJSONAppParamsCategoryUserDemography);
			ext.put("demography", demography);
			user.put("ext", ext);

			request.put("user", user);
		} catch (JSONException e) {
			e.printStackTrace();
			logger.error("Exception appending User Params to JSON Object.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any exception from player, survey, client data or array helpers lands in these catches, and
	 * "ext" is then left out of the request entirely.
	 */
	private void addExtParams(JSONObject request, YuMeAdBlockType adBlockType, boolean isPreLoadCall) throws JSONException, Exception {
		try {
			JSONObject ext = new JSONObject();

			addPlayerParams(ext);

			JSONObject yume = new JSONObject();
			yume.put("playlist_version", "");
			yume.put("protocol_version", "");
			yume.put("version", SdkVersion.getVersion());

			putStringArray(yume, "exclude_placements", "");
			putStringArray(yume, "exclude_ads", "");

			yume.put("version", SdkVersion.getVersion());
			yume.put("sdk_url", "");

			// Written as false first and switched to true only for a preload call, so the final
			// value equals isPreLoadCall.
			yume.put("pre_fetch", false);

			putStringArray(yume, "ad_guids", "");

			if (isPreLoadCall) {
				yume.put("pre_fetch", true);
			}

			yume.put("config_file_version", host.config.configFileVersion);
			yume.put("is_embedded_in_acrobat", false);
			addSurveyParams(yume);
			addClientDataParams(yume);
			putStringArray(yume, "mediation_sdks", "");
			// Appends any query-string exclude_placements to the empty array created above rather
			// than replacing it.
			populateQsParams(yume, JsonParamCategory.YuMeJSONAppParamsCategoryYuMeSDKExtn);

			ext.put("sdk", yume);

			request.put("ext", ext);
		} catch (JSONException e) {
			e.printStackTrace();
			logger.error("Exception appending Extension Params to JSON Object.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Assumes host.getAdParams() is non-null; if it is null the exception is caught below and the
	 * "app" key is omitted.
	 */
	private void addAppParams(JSONObject request) throws JSONException, Exception {
		try {
			JSONObject app = new JSONObject();

			app.put("id", "NA");
			app.put("bundle", "");
			app.put("name", host.bsp.YuMeBSP_GetAppName());
			app.put("domain", host.getAdParams().domainId);
			app.put("ver", host.bsp.YuMeBSP_GetAppVersion());

			// addContentParams handles its own errors, so the app object still gets its "ext" even
			// when content fails.
			addContentParams(app);

			JSONObject ext = new JSONObject();

			ext.put("appInForeground", true);

			app.put("ext", ext);

			request.put("app", app);
		} catch (JSONException e) {
			e.printStackTrace();
			logger.error("Exception appending App Params to JSON Object.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Device and connection info are dereferenced without null checks; a null from the device
	 * manager ends in the catch below and the "device" key is omitted.
	 */
	private void addDeviceParams(JSONObject request) throws JSONException, Exception {
		try {
			// The returned storage info is discarded here; addDeviceExtParams fetches it again
			// itself.
			host.getDeviceManager().getStorageInfo();
			YuMeDeviceInfo deviceInfo = host.getDeviceManager().getDeviceInfo();
			ConnectionInfo connectionInfo = host.getDeviceManager().getConnectionInfo();

			JSONObject device = new JSONObject();

			// The platform returns the limit-ad-tracking flag as text; "true" in any letter case
			// maps to dnt 1, anything else to 0.
			boolean dnt = host.bsp.YuMeBSP_GetIsLimitAdTrackingEnabledFlag().equalsIgnoreCase("true");
			if (dnt) {
				device.put("dnt", 1);
			} else {
				device.put("dnt", 0);
			}

			device.put("ua", host.bsp.YuMeBSP_GetUserAgent());
			// Placeholder only; populateQsParams later overwrites "ip" with a query-string or
			// default address.
			device.put("ip", "");

			// addGeoParams catches its own errors, so a geo failure leaves out "geo" but the rest
			// of the device object is still built.
			addGeoParams(device);

			device.put("make", deviceInfo.make);
			device.put("model", deviceInfo.model);
			device.put("os", deviceInfo.osPlatform);
			device.put("osv", deviceInfo.swVersion);
			device.put("js", 1);
			// Sends the enum position, so reordering the network type constants changes the number
			// sent.
			device.put("connectiontype", connectionInfo.networkType.ordinal());

			// TELEVISION devices report 3; every other device type reports 1.
			if (host.getDeviceManager().getDeviceInfo().eType == YuMeDeviceType.TELEVISION) {
				device.put("devicetype", 3);
			} else {
				device.put("devicetype", 1);
			}

			device.put("flashver", "");
			device.put("ifa", host.bsp.YuMeBSP_GetAdvertisingId());

			addDeviceExtParams(device);
			// Device-level query-string values are applied after the device ext object is
			// attached, so only top-level device keys such as "ip" are touched here.
			populateQsParams(device, JsonParamCategory.YuMeJSONAppParamsCategoryDevice);

			request.put("device", device);
		} catch (JSONException e) {
			e.printStackTrace();
			logger.error("Exception appending Device Params to JSON Object.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Failures here are caught locally, so the device object is still sent without its "ext" key.
	 */
	private void addDeviceExtParams(JSONObject device) throws JSONException, Exception {
		try {
			Storage.StorageInfo sInfo = host.getDeviceManager().getStorageInfo();
			YuMeDeviceInfo deviceInfo = host.getDeviceManager().getDeviceInfo();
			ConnectionInfo connectionInfo = host.getDeviceManager().getConnectionInfo();

			JSONObject dExt = new JSONObject();

			JSONObject hardware = new JSONObject();

			hardware.put("hardware_version", deviceInfo.hwVersion);
			hardware.put("cpu_usage", 0);
			hardware.put("supports_32bit_processes", true);
			hardware.put("supports_64bit_processes", true);

			// Quota is sent as text, for example a quota of 512 becomes "512.0"; with no storage
			// info it is an empty string.
			if (sInfo != null) {
				hardware.put("storage_quota_in_mb", Float.toString(sInfo.quotaMb));
			} else {
				hardware.put("storage_quota_in_mb", "");
			}

			JSONObject accelerometer = new JSONObject();

			accelerometer.put("xaxis", 0);
			accelerometer.put("yaxis", 0);
			accelerometer.put("zaxis", 0);

			// Query-string axes replace the zero defaults before the accelerometer object is
			// attached to hardware.
			populateQsParams(accelerometer, JsonParamCategory.YuMeJSONAppParamsCategoryAccelerometer);

			hardware.put("accelerometer", accelerometer);

			hardware.put("proximity_sensor", false);
			hardware.put("battery_status", Integer.toString(host.bsp.YuMeBSP_GetBatteryLevel()));
			hardware.put("current_device", deviceInfo.model);
			hardware.put("magnetic_field", false);
			hardware.put("gps", true);
			hardware.put("gyroscope", true);
			hardware.put("system_volume", host.bsp.YuMeBSP_GetDeviceVolume());
			hardware.put("ram_size", host.bsp.YuMeBSP_GetTotalRAMSizeMB());
			hardware.put("disk_usage", "");

			JSONObject display = new JSONObject();
			display.put("touch_screen_type", "capacitive");
			display.put("screen_dpi", deviceInfo.displayDpi);
			display.put("screen_height", deviceInfo.displayHeight);
			display.put("screen_width", deviceInfo.displayWidth);
			display.put("viewport", "");

			hardware.put("display", display);

			dExt.put("hardware", hardware);

			JSONObject connection = new JSONObject();

			// Here the network type is sent by name, while the device "connectiontype" above uses
			// its ordinal.
			connection.put("type", connectionInfo.networkType.toString());
			connection.put("bandwidth", Integer.toString(connectionInfo.bandwidth));
			connection.put("service_provider", deviceInfo.serviceProvider);

			dExt.put("connection", connection);

			dExt.put("ifasha1", host.bsp.YuMeBSP_GetSHA1AdvertisingId());
			dExt.put("ifamd5", host.bsp.YuMeBSP_GetMD5AdvertisingId());
			dExt.put("yume_user_agent", host.bsp.YuMeBSP_GetYuMeUserAgent());
			dExt.put("uuid", deviceInfo.uuid);
			dExt.put("height", deviceInfo.displayHeight);
			dExt.put("width", deviceInfo.displayWidth);

			dExt.put("child_frame", "");
			dExt.put("pixel_aspect_ratio", "");
			dExt.put("embed_auto_detect", false);

			putStringArray(dExt, "installed_browsers", "");

			dExt.put("embedded_in", "");

			// Locale text such as "en_US" fills both fields; on any failure both fall back to
			// empty values so the rest of the ext object continues.
			try {
				Locale currentLocal = Locale.getDefault();
				dExt.put("system_language", currentLocal.toString());

				putStringArray(dExt, "preferred_languages", currentLocal.toString());
			} catch (Exception ex) {
				dExt.put("system_language", "");
				putStringArray(dExt, "preferred_languages", "");
			}

			dExt.put("local_file_read_disable", "");
			dExt.put("windowless_disabled", false);
			
			dExt.put("character_encoding", "UTF-16");
				
			dExt.put("bits_per_pixel", 32);

			JSONObject browser = new JSONObject();
			browser.put("browser_home_page", "");
			browser.put("browser_height", 0);
			browser.put("browser_width", 0);
			browser.put("browser_version", "");
			browser.put("browser_vendor", "");
			browser.put("web_engine", "");
			browser.put("cookie_life", "");
			browser.put("cookie_value", "");
			browser.put("cookie_enabled", true);
			browser.put("javascript_version", "");
			dExt.put("browser", browser);

			
			dExt.put("product_sub", "");
			putStringArray(dExt, "plugins", "");
			dExt.put("platform", deviceInfo.osPlatform);
			// Comma-split into the array ["https", "http", "ftp"].
			putStringArray(dExt, "hypertext_protocols", "https,http,ftp");
			dExt.put("network_status", true);
			dExt.put("network_name", "");
			dExt.put("has_tls", true); 

			JSONObject ad_tracking = new JSONObject();

			ad_tracking.put("id", host.bsp.YuMeBSP_GetAdvertisingId());
			ad_tracking.put("type", host.bsp.YuMeBSP_GetAdvertisingIdType());
			// Sent as the raw flag string, unlike the numeric "dnt" field derived from the same
			// call.
			ad_tracking.put("limit", host.bsp.YuMeBSP_GetIsLimitAdTrackingEnabledFlag());

			dExt.put("ad_tracking", ad_tracking);

			// Only "embedded_in" is rewritten for this category; every other ext field keeps the
			// value set above.
			populateQsParams(dExt, JsonParamCategory.YuMeJSONAppParamsCategoryDeviceExtn);

			device.put("ext", dExt);
		} catch (JSONException e) {
			e.printStackTrace();
			logger.error("Exception appending Device Ext Params to JSON Object.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes zeroed coordinates and type 1, then lets query-string values set position, country,
	 * city, zip and state.
	 */
	private void addGeoParams(JSONObject device) throws JSONException, Exception {
		try {
			JSONObject geo = new JSONObject();

			geo.put("lat", 0.0d);
			geo.put("lon", 0.0d);
			geo.put("country", "");
			geo.put("city", "");
			geo.put("zip", "");
			geo.put("type", 1);

			populateQsParams(geo, JsonParamCategory.YuMeJSONAppParamsCategoryDeviceGeo);

			JSONObject geoExt = new JSONObject();

			// One Calendar instance feeds both formatters so date and time describe the same
			// moment.
			Calendar currentTime = Calendar.getInstance();

			geoExt.put("local_time", formatTime(currentTime));
			geoExt.put("local_date", formatDate(currentTime));
			geoExt.put("state", "");

			populateQsParams(geoExt, JsonParamCategory.YuMeJSONAppParamsCategoryDeviceGeoExtn);

			geo.put("ext", geoExt);
			device.put("geo", geo);
		} catch (JSONException e) {
			e.printStackTrace();
			logger.error("Exception appending Device Geo Params to JSON Object.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits on "&" and then "=", keeping only tokens with a non-empty value; for "a=1&&b=&c=2"
	 * the list holds a=1 and c=2.
	 */
	private void loadQsParams() throws Exception {
		try {
			String qsParamsString = null;

			YuMeAdParams adParams = host.getAdParams();

			if ((adParams != null) && (adParams.qsParams != null)) {
				qsParamsString = adParams.qsParams;
			}

			if (qsParamsString != null) {
				String[] tokens = qsParamsString.split("&");

				if (tokens != null) {
					int index = 0;
					for (int i = 0; i < tokens.length; i++) {
						if (!tokens[i].equals("")) {
							// For "k=v=w" the split gives three pieces and only "v" is kept as the
							// value; a token "=v" is kept with an empty key.
							String[] kvPair = tokens[i].split("=");

							// split drops trailing empty pieces, so "k=" gives one piece and is
							// skipped; stored values are therefore never empty.
							if ((kvPair != null) && (kvPair.length > 1)) {
								QSParams qsParam = new QSParams();

								qsParam.key = kvPair[0];
								qsParam.value = kvPair[1];

								// index tracks the list size, so this inserts at the end and keeps
								// the query-string order.
								qsParams.add(index, qsParam);

								index++;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Clearing the list makes later lookups return empty, but the rethrow makes
			// buildRequest return null anyway.
			qsParams = null;

			throw e;
		}
	}

	/**
	 * Same parsing rules as loadQsParams, applied to the string returned by the app interface; a
	 * null string leaves the list empty.
	 */
	private void loadUpdatedQsParams() throws Exception {
		try {
			String updatedQsParamsString = host.getAppInterface().YuMeApp_GetUpdatedQSParams();

			if (updatedQsParamsString != null) {
				String[] tokens = updatedQsParamsString.split("&");

				if (tokens != null) {
					int index = 0;

					for (int i = 0; i < tokens.length; i++) {
						if (!tokens[i].equals("")) {
							String[] kvPair = tokens[i].split("=");

							if ((kvPair != null) && (kvPair.length > 1)) {
								QSParams qsParam = new QSParams();

								qsParam.key = kvPair[0];
								qsParam.value = kvPair[1];

								updatedQsParams.add(index, qsParam);

								index++;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			updatedQsParams = null;

			throw e;
		}

	}

	/**
	 * Overwrites selected keys of an already-filled section object with query-string values,
	 * applying per-category defaults and conversions; categories without a case leave the object
	 * unchanged.
	 */
	private void populateQsParams(JSONObject json, JsonParamCategory category) throws JSONException, Exception {
		if (json == null) {
			logger.error("populateQsParamsInJsonObject(): Invalid input received.");

			return;
		}

		switch (category) {
			case YuMeJSONAppParamsCategoryContent: {
				json.put("title", getParam("title"));

				break;
			}
			case YuMeJSONAppParamsCategoryContentExtn: {
				json.put("guid", getParam("guid"));
				
				try
				{
					// An absent key yields an empty string, and parseInt then throws, so both
					// absent and non-numeric values fall back to 0.
					json.put("ad_break", Integer.parseInt(getParam("ad_break")));
				}
				catch(NumberFormatException e)
				{
					json.put("ad_break", 0);
				}
				
				try
				{
					json.put("duration", Integer.parseInt(getParam("duration")));
				}
				catch(NumberFormatException e)
				{
					json.put("duration", 0);
				}
				
				
				// These append to the arrays created as empty defaults in addContentParams; "a,b"
				// adds "a" and "b".
				putStringArray(json, "tags", getParam("tags"));
				putStringArray(json, "categories", getParam("categories"));

				break;
			}
			case YuMeJSONAppParamsCategoryDevice: {
				// Looks up "ip", then "client_ip", then uses the loopback address; the identity
				// checks rely on getParam returning the shared empty literal when nothing matched.
				String ip = getParam("ip");
				if(ip == "")
				{
					ip = getParam("client_ip");
				}
				if(ip == "")
				{
					ip = "127.0.0.1";
				}
				json.put("ip", ip);

				break;
			}
			case YuMeJSONAppParamsCategoryDeviceExtn: {
				String appScreen = getParam("app_screen");

				if (appScreen == "") {
					appScreen = "main";
				}

				json.put("embedded_in", "app://" + host.bsp.YuMeBSP_GetAppName() + "/" + appScreen + "/" + host.bsp.YuMeBSP_GetAppVersion());
				break;
			}
			case YuMeJSONAppParamsCategoryDeviceGeo: {
				double lat = 0;
				
				// Absent or non-numeric values leave the coordinate at 0.
				try
				{
					lat = Double.parseDouble(getParam("lat"));
				}
				catch(NumberFormatException e)
				{
					
				}
				
				double lon = 0;
				
				try
				{
					lon = Double.parseDouble(getParam("lon"));
				}
				catch(NumberFormatException e)
				{
					
				}
				
				// Type becomes 3 only when both coordinates are strictly positive; lat 37.4 with
				// lon -122.1 keeps type 1.
				if ((lat > 0) && (lon > 0)) {
					json.put("type", 3);
				}
				
				json.put("lat", lat);
				json.put("lon", lon);
				
				String country = getParam("country");
				// An absent country is replaced with "USA"; city and zip are written as found,
				// possibly empty.
				if (country == "") {
					country = "USA";
				}
				
				json.put("country", country);
				json.put("city", getParam("city"));
				json.put("zip", getParam("zip"));

				break;
			}
			case YuMeJSONAppParamsCategoryDeviceGeoExtn: {
				json.put("state", getParam("state"));

				break;
			}
			case YuMeJSONAppParamsCategoryUser: {
				String gender = getParam("gender");

				// "male" and "female" in any case map to "M" and "F"; any other given value is
				// passed through unchanged.
				if (gender.equalsIgnoreCase("male")) {
					gender = "M";
				} else if (gender.equalsIgnoreCase("female")) {
					gender = "F";
				}

				// Only an absent gender, which arrives as the shared empty literal, becomes "0".
				if (gender == "") {
					gender = "0";
				}

				json.put("gender", gender);
				
				try
				{
					// An absent or non-numeric year of birth falls back to 1000.
					json.put("yob", Integer.parseInt(getParam("yob")));
				}
				catch(NumberFormatException e)
				{
					json.put("yob", 1000);
				}
				break;
			}
			case YuMeJSONAppParamsCategoryUserDemography: {
				try
				{
					json.put("age", Integer.parseInt(getParam("age")));
				}
				catch(NumberFormatException e)
				{
					json.put("age", 0);
				}
				
				json.put("income", getParam("income"));
				
				putStringArray(json, "keywords", getParam("keywords"));
				putStringArray(json, "interests", getParam("interests"));
				
				json.put("education", getParam("education"));

				break;
			}
			case YuMeJSONAppParamsCategoryAccelerometer: {
				try
				{
					// The three parses share one try, so if any axis is bad all three are reset to
					// 0, even those already written.
					json.put("xaxis", Integer.parseInt(getParam("xaxis")));
					json.put("yaxis", Integer.parseInt(getParam("yaxis")));
					json.put("zaxis", Integer.parseInt(getParam("zaxis")));
				}
				catch(NumberFormatException e)
				{
					json.put("xaxis", 0);
					json.put("yaxis", 0);
					json.put("zaxis", 0);
				}
				break;
			}
			case YuMeJSONAppParamsCategoryYuMeSDKExtn: {
				// Appends to the array already holding any earlier entries; it does not replace
				// them.
				putStringArray(json, "exclude_placements", getParam("exclude_placements"));

				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Updated query-string values win; the base list is consulted only when the updated lookup
	 * found no key. Never returns null, since both lookups start from an empty string and stored
	 * values are non-null.
	 */
	private String getParam(String key) {
		String value = null;

		value = getUpdatedQsValue(key);

		// The lookups return the same empty literal when no key matched, and stored values are
		// never empty, so this identity check means "not found".
		if (value == "") {
			value = getQsParam(key);
		}

		return value;
	}

	/**
	 * Keys match case-insensitively and the first match wins, so a later duplicate key in the
	 * query string is ignored.
	 */
	private String getQsParam(String key) {
		String value = "";

		if ((key != null) && (qsParams != null)) {
			for (int i = 0; i < qsParams.size(); i++) {
				if (qsParams.get(i).key.equalsIgnoreCase(key)) {
					value = qsParams.get(i).value;

					break;
				}
			}
		}

		return value;
	}

	/**
	 * Same lookup rules as getQsParam, over the updated list.
	 */
	private String getUpdatedQsValue(String key) {
		String value = "";

		if ((key != null) && (updatedQsParams != null)) {
			for (int i = 0; i < updatedQsParams.size(); i++) {
				if (updatedQsParams.get(i).key.equalsIgnoreCase(key)) {
					value = updatedQsParams.get(i).value;

					break;
				}
			}
		}

		return value;
	}

	/**
	 * Uses the default locale and time zone; output is month/day/four-digit year with two-digit
	 * month and day.
	 */
	private String formatDate(Calendar dateNTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

		return dateFormat.format(dateNTime.getTime());
	}

	/**
	 * 24-hour time with an RFC 822 offset, for example "14:05:09 +0530".
	 */
	private String formatTime(Calendar dateNTime) {
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss Z");

		return timeFormat.format(dateNTime.getTime());
	}

	/**
	 * Appends comma-separated items to any array already stored under the key, creating it if
	 * missing, and always stores the array back even when nothing was added.
	 */
	private void putStringArray(JSONObject obj, String key, String value) throws JSONException, Exception {
		try {
			// optJSONArray returns null both for a missing key and for a non-array value, so a
			// non-array value under the key is replaced by a new array.
			JSONArray jArray = obj.optJSONArray(key);

			if (jArray == null) {
				jArray = new JSONArray();
			}

			if (jArray != null) {
				// Skips splitting for null and for the shared empty literal; for "a,,b" only "a"
				// and "b" are added because empty pieces are skipped below.
				if (value != null && value != "") {
					String[] arrayOfString = value.split(",");

					if (arrayOfString != null) {
						for (int i = 0; i < arrayOfString.length; i++) {
							if (arrayOfString[i].equals("")) {
								continue;
							}

							jArray.put(arrayOfString[i]);
						}
					}
				}

				obj.put(key, jArray);
			}
		} catch (JSONException e) {
			logger.error("Exception appending " + key + " JSON Array.");

			throw e;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Same append-or-create rule as putStringArray; a null array stores an empty array under the
	 * key.
	 */
	private void putIntArray(JSONObject obj, String key, int[] arrayOfInt) throws JSONException, Exception {
		try {
			JSONArray jArray = obj.optJSONArray(key);

			if (jArray == null) {
				jArray = new JSONArray();
			}

			if (jArray != null) {
				if (arrayOfInt != null) {
					for (int i = 0; i < arrayOfInt.length; i++) {
						jArray.put(arrayOfInt[i]);
					}
				}

				obj.put(key, jArray);
			}
		} catch (JSONException e) {
			logger.error("Exception appending " + key + " JSON Array.");

			throw e;
		} catch (Exception e) {
			throw e;
		}
	}
}
