/*
 * Sends the client's initialization request and turns the JSON reply into a Result that holds
 * configuration values, server URLs, timing offsets and player data. createConnection builds the
 * request parameters and picks the endpoint. parseReply fills the Result that createResult made,
 * and Result.onComplete then passes it to ClientState.applyInitResult. parseReply also changes
 * shared state directly: it sets the TV data on the client state, stores the birthday in
 * preferences and sets or clears beacon keywords. The static sslEnabled flag picks between the
 * secondary and primary URLs once the client state reports it is initialized.
 */
package com.bradeza.app.network;

import android.net.Uri;
import android.os.Build;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Constants;
import com.bradeza.app.InitializationState;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_Banner;
import com.bradeza.app.data.CP_DemographicInfo;
import com.bradeza.app.data.CP_HomeLocation;
import com.bradeza.app.data.CP_InitMessage;
import com.bradeza.app.data.CP_PlayerInfo;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.app.data.CP_Tv;
import com.bradeza.util.Http;
import com.bradeza.util.StringUtil;
import com.nortafen.m2m.M2MBeaconMonitor;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs with the largest possible priority value, which the constructor sets, and parses replies
 * into the nested Result type.
 */
public class InitializeNetTask extends JsonNetworkTask<InitializeNetTask.Result> {
    /**
     * Each field keeps its declared default when the reply lacks its key or when parsing stops
     * early. For example, homeRadius stays Integer.MAX_VALUE and checkinCountProvider stays 10.
     */
    public static class Result extends JsonNetworkTask.Result {
        public InitializationState initState;
        public Uri updateUri;
        public int minRelease;
        /**
         * Both are read with getInt from config min_release and release, so a missing key throws
         * and sends parsing to the outer catch.
         */
        public int currentRelease;

        /**
         * phpServer and phpSslServer point at the same url_php_api host and path and differ only
         * in scheme.
         */
        public URL phpServer;
        public URL phpSslServer;
        public URL mediaServer;
        public URL dealsUrl;
        public URL pixelateUrl;

        public URL couponsUrl;

        public boolean downloadAppsEnabled = false;
        /**
         * Only an explicit fb_auto_sharing of 0 turns this off; a missing key or any other value
         * keeps it true.
         */
        public boolean fbAutoSharing = true;

        public URL historyUrl;

        //What's hot page
        public URL homepageUrl;

        public URL referAFriendUrl;

        public boolean homeScanEnabled = true;
        /**
         * Integer.MAX_VALUE is also the optInt fallback, so a reply without home_radius leaves
         * this value unchanged.
         */
        public int homeRadius = Integer.MAX_VALUE;
        public List<String> greetings;

        public List<CP_InitMessage> initMessages;
        /**
         * Read from stats.first_init and false unless the reply sets it.
         */
        public boolean firstInit = false;
        public boolean useZxing;

        /**
         * locationInterval and productInterval are stored in milliseconds, as the config value
         * times 1000; a value of 30 becomes 30000. They stay null until config is parsed.
         */
        public Long locationInterval = null;
        public Double locationCore = null;
        public Long productInterval = null;
        public Double csRadius = null;
        public Double csRadiusExpand = null;
        public Double scanRadius;
        public Long checkinCount;
        public Long m2mCheckinCount;
        public boolean cmEnabled;
        /**
         * The default of 10 matches the optLong fallback that parseReply uses for both provider
         * check-in counts.
         */
        public Long checkinCountProvider = 10L;
        public Long checkinCountProviderSz = 10L;

        /**
         * Set to -1 when config has no dfp_extended_time.
         */
        public long dfpExtendedTime;

        public long serverTime;
        /**
         * Server time minus local time when parsed; a server clock 1500 ms ahead gives +1500, and
         * one behind gives a negative value.
         */
        public long serverTimeOffset;
        /**
         * Filled from stats.gmtOffsetMillis only when that value is non-null; otherwise it stays
         * 0.
         */
        public long sessionExpiry;

        public List<CP_Banner> banners;
        public CP_HomeLocation homeLocation;
        /**
         * These timestamps are stored as the reply's values times 1000 and stay 0 when timestamps
         * or the individual key is absent.
         */
        public long templatesTimestamp;
        public long productUpcTimestamp;
        public long prizesTimestamp;
        public long cptvFeedUpdateTimestamp;

        public Long referralBonusPoints = 0L;
        /**
         * Comma-separated key:value pairs taken from config keywords, or null when the object is
         * absent or has no entries.
         */
        public String keywords = null;

        /**
         * providerOrder stays null unless the reply has provider_order. providerCats and
         * playerFavoritePrizes start as empty lists, so callers get an empty list rather than null
         * when those keys are missing.
         */
        public List<String> providerOrder = null;
        public List<String> providerCats = new ArrayList<String>();
        public List<String> playerFavoritePrizes = new ArrayList<String>();

        public CP_DemographicInfo demographicInfo;

        public CP_PlayerInfo playerInfo;

        public Result(String taskName) {
            super(taskName);
        }

        @Override
        public JSONObject toJson() {
            // Adds this result's fields onto the base JSON. A JSONException is logged and the
            // partly filled object is still returned.
            JSONObject result = super.toJson();

            try {
                result.put("init_state", initState);
                result.put("update_uri", updateUri);
                result.put("config_min_release", minRelease);
                result.put("config_current_release", currentRelease);
                result.put("php_server", phpServer);
                result.put("php_ssl_server", phpSslServer);
                result.put("media_server", mediaServer);
                result.put("deals_url", dealsUrl);
                result.put("coupons_url", couponsUrl);
                result.put("history_url", historyUrl);
                result.put("pixelate_url", pixelateUrl);

                // The optional URLs are added only when set, so the key is absent rather than
                // present with no value.
                if (referAFriendUrl != null)
                    result.put("refer_a_friend_url", referAFriendUrl);

                if (ageBarrierUrl != null)
                    result.put("age_barrier_url", ageBarrierUrl);


                // Balances appear only when player info was parsed, which happens only on a
                // successful reply.
                if (playerInfo != null) {
                    result.put("point_balance", playerInfo.pointBalance);
                    result.put("coin_balance", playerInfo.coinBalance);
                }
            } catch (JSONException ex) {
                Logging.reportError(Result.class.getSimpleName() + ": failed to create JSON", ex);
            }

            return result;
        }

        /**
         * ageBarrierUrl and surveyUrl come from additional_urls and are null when that object or
         * the key is missing or the value is malformed.
         */
        public URL ageBarrierUrl;

        public URL surveyUrl;

        @Override
        public void onComplete(ClientState state) {
            state.applyInitResult(this);
        }
    }

    /**
     * pushToken may be null, and the request then omits push_token. phone and loginName are sent
     * as given.
     */
    public InitializeNetTask(String phone, String loginName, String pushToken) {
        this.phone = phone;
        this.loginName = loginName;
        this.pushToken = pushToken;

        setPriority(Integer.MAX_VALUE);
    }

    @Override
    protected Http.Connection createConnection(ClientState state, Result result) throws IOException {
        // Starts from the shared parameter set built by buildParams and then appends the device
        // and account fields.
        Map<String, String> params = buildParams(1, 6, state);

        params.put("device_name", Build.DEVICE);
        params.put("phone", phone);
        params.put("login_name", loginName);

        if (pushToken != null)
            params.put("push_token", pushToken);

        // Before initialization the request always goes to Constants.baseUrl. After initialization
        // sslEnabled chooses the secondary URL when true and the primary URL when false.
        URL url = (state.isInitialized()) ? ((sslEnabled) ? state.getSecondaryUrl() : state.getPrimaryUrl()) : Constants.baseUrl;

        return Http.openConnection(url, null, params);
    }

    @Override
    protected Result createResult() {
        // Labels the result with describe() so logs and JSON output can name the task.
        return new Result(describe());
    }

    @Override
    protected void parseReply(JSONObject json, CP_Stats stats, Result result) throws JSONException {
        try {
            JSONObject config = null;
            if (json.has("config")) {
                config = json.getJSONObject("config");

                if (config.has("url_update")) {
                    result.updateUri = Uri.parse(config.getString("url_update"));
                    Logging.logInfo("update_uri = " + result.updateUri);
                }

                if (config != null) {
                    result.minRelease = config.getInt("min_release");
                    result.currentRelease = config.getInt("release");
                    // Both intervals are multiplied by 1000; a location_interval of 60 gives
                    // 60000.
                    result.locationInterval = config.getLong("location_interval") * 1000L;
                    result.productInterval = config.getLong("product_interval") * 1000L;
                    // get dfp extended time
                    result.dfpExtendedTime = config.optLong("dfp_extended_time", -1L);

                    result.locationCore = config.getDouble("location_core");
                    result.csRadius = config.getDouble("cs_radius");
                    result.csRadiusExpand = config.getDouble("cs_radius_expand");
                    result.scanRadius = config.getDouble("scan_radius");
                    result.referralBonusPoints = config.optLong("referral_bonus_code_pts", 0L);
                    result.homeRadius = config.optInt("home_radius", Integer.MAX_VALUE);

                    // Only an explicit 0 disables home scanning; a missing key (fallback 1) or any
                    // other value keeps the default true.
                    if (config.optInt("home_scan_enabled", 1) == 0)
                        result.homeScanEnabled = false;

                    // Any nonzero use_zxing enables it; a missing key counts as 0.
                    if (config.optInt("use_zxing", 0) != 0)
                        result.useZxing = true;
                    else result.useZxing = false;

                    result.checkinCount = config.getLong("checkin_count");
                    // A missing m2m_checkin_count gives -1, while the provider counts fall back to
                    // 10 to match the field defaults.
                    result.m2mCheckinCount = config.optLong("m2m_checkin_count", -1l);
                    result.checkinCountProvider = config.optLong("checkin_count_provider", 10l);
                    result.checkinCountProviderSz = config.optLong("checkin_count_provider_sz", 10l);

                    // True only when the key exists and its value is above 0; a value of 0 or
                    // below gives false.
                    result.downloadAppsEnabled = (config.has("download_apps_enabled") && config.getInt("download_apps_enabled") > 0);

                    if (config.has("fb_auto_sharing") && config.getInt("fb_auto_sharing") == 0)
                        result.fbAutoSharing = false;

                    // Joins the keyword object into one string. For {"a":"1","b":"2"} the result
                    // is "a:1,b:2", with pairs in the order keys() yields them. An empty object
                    // leaves the builder empty, so keywords becomes null.
                    if (config.has("keywords")) {
                        JSONObject jsonKeywords = config.getJSONObject("keywords");

                        StringBuilder keywords = new StringBuilder();

                        boolean first = true;
                        Iterator<String> i = jsonKeywords.keys();
                        while (i.hasNext()) {
                            String keyword = i.next();
                            if (first)
                                first = false;
                            else
                                keywords.append(",");

                            keywords.append(keyword);
                            keywords.append(":");
                            keywords.append(jsonKeywords.getString(keyword));
                        }

                        if (keywords.toString().length() > 0)
                            result.keywords = keywords.toString();
                        else
                            result.keywords = null;
                    } else
                        result.keywords = null;
                } else
                    Logging.reportError("Missing json_config");
            }

            // On a nonzero stats return value, the result's returnCode selects the state: -2 maps
            // to INVALID_VERSION, -3 to UNAVAILABLE_PENDING_RETRY and any other code to
            // FAILED_PENDING_RETRY. The early return leaves every later field unset.
            if (stats.returnValue != 0) {
                if (result.returnCode == -2)
                    result.initState = InitializationState.INVALID_VERSION;
                else if (result.returnCode == -3)
                    result.initState = InitializationState.UNAVAILABLE_PENDING_RETRY;
                else
                    result.initState = InitializationState.FAILED_PENDING_RETRY;
                return;
            } else
                result.initState = InitializationState.SUCCESS;

            // Records the server clock and its offset from local time. If the server says 10000
            // and the device reads 9000, the offset is 1000.
            result.serverTime = stats.epochMillis;
            result.serverTimeOffset = result.serverTime - System.currentTimeMillis();
            if (stats.gmtOffsetMillis != null)
                result.sessionExpiry = stats.gmtOffsetMillis;

            // Player info is parsed from the whole reply and is set before the config check below,
            // so it survives a later failure.
            result.playerInfo = CP_PlayerInfo.parse(json);

            // Config is required from here on. Throwing sends control to the outer catch, which
            // replaces the SUCCESS state just set with FAILED_PENDING_RETRY.
            if (config == null)
                throw new JSONException("Missing config");
            String phpApi = config.getString("url_php_api");
            if(json.has("stats")){
                JSONObject statsJson = json.getJSONObject("stats");
                result.firstInit = statsJson.optBoolean("first_init",false);
            }

            if (!phpApi.endsWith("/"))
                phpApi = phpApi + "/";

            try {
                result.phpServer = new URL("http://" + phpApi);
                Logging.logInfo("php_server = " + result.phpServer, true);
                result.phpSslServer = new URL("https://" + phpApi);
                Logging.logInfo("php_ssl_server = " + result.phpSslServer, true);
            } catch (MalformedURLException ex) {
                // A malformed address is only logged; both server URLs stay null and parsing goes
                // on.
                Logging.reportErrorThrowable(ex, "Invalid host_php_api[0] \"%s\"", phpApi);
            }

            // host_cms is required and only its first entry is used; a missing array or empty
            // array throws into the outer catch.
            JSONArray hostCMS = json.getJSONArray("host_cms");
            String media_server = hostCMS.getString(0);

            if (!media_server.startsWith("http"))
                media_server = "http://" + media_server;

            if (!media_server.endsWith("/"))
                media_server = media_server + "/";

            try {
                result.mediaServer = new URL(media_server);
                Logging.logInfo("media_server = " + result.mediaServer, true);
            } catch (MalformedURLException ex) {
                Logging.reportErrorThrowable(ex, "Invalid host_cms[0] \"%s\"", hostCMS.getString(0));
            }

            try {
                // The list is wrapped as unmodifiable. A parse error partway through leaves
                // greetings null, because assignment happens only after the loop ends.
                if (json.has("greetings")) {
                    JSONArray jsonGreetings = json.getJSONArray("greetings");
                    int len = jsonGreetings.length();
                    ArrayList<String> greetings = new ArrayList<String>(len);
                    for (int i = 0; i < len; i++)
                        greetings.add(jsonGreetings.getString(i));
                    result.greetings = Collections.unmodifiableList(greetings);
                }
            } catch (JSONException ex) {
                Logging.reportErrorThrowable(ex, "Failed to parse greetings");
            }

            json.has("banners");

            // Parses from the whole reply object, not the home_location value. A failure is logged
            // and homeLocation stays null.
            if (json.has("home_location")) {
                try {
                    result.homeLocation = CP_HomeLocation.fromJson(json);
                } catch (JSONException ex) {
                    Logging.reportErrorThrowable(ex, "Failed to parse home_location");
                }
            }

            // Each timestamp key is optional and multiplied by 1000, so 1200 becomes 1200000.
            if (json.has("timestamps")) {
                JSONObject jsonTimestamps = json.getJSONObject("timestamps");

                if (jsonTimestamps.has("templates"))
                    result.templatesTimestamp = jsonTimestamps.getLong("templates") * 1000L;

                if (jsonTimestamps.has("product_upc"))
                    result.productUpcTimestamp = jsonTimestamps.getLong("product_upc") * 1000L;

                if (jsonTimestamps.has("prizes"))
                    result.prizesTimestamp = jsonTimestamps.getLong("prizes") * 1000L;

                if (jsonTimestamps.has("cptv_feed_update"))
                    result.cptvFeedUpdateTimestamp = jsonTimestamps.getLong("cptv_feed_update") * 1000L;
            }

            // Each URL in additional_urls is parsed in its own try block, so one bad or missing
            // entry does not stop the rest. If additional_urls itself is absent, every one of
            // these URLs, pixelateUrl included, stays null.
            JSONObject additionalUrls = null;
            if (json.has("additional_urls")) {
                additionalUrls = json.getJSONObject("additional_urls");

                try {
                    result.dealsUrl = new URL(additionalUrls.getString("deals_url"));
                    Logging.logInfo("deals_url = " + result.dealsUrl, true);
                } catch (MalformedURLException ex) {
                    Logging.reportErrorThrowable(ex, "Invalid deals_url \"%s\"", additionalUrls.getString("deals_url"));
                } catch (JSONException e) {
                    // A missing deals_url is logged as a warning, not an error, and dealsUrl stays
                    // null.
                    Logging.reportWarningThrowable(e, "Missing deals_url in INIT");
                }

                try {

                    result.couponsUrl = new URL(additionalUrls.getString("coupons_url"));
                    Logging.logInfo("coupons_url = " + result.couponsUrl, true);
                } catch (MalformedURLException ex) {
                    Logging.reportErrorThrowable(ex, "Invalid coupons_url \"%s\"", additionalUrls.getString("coupons_url"));
                } catch (JSONException e) {
                    Logging.reportWarningThrowable(e, "Missing coupons_url in INIT");
                }

                try {
                    {
                        // history_url goes through StringUtil.replaceMacros before the URL is
                        // built, unlike the other additional URLs.
                        String url = StringUtil.replaceMacros(additionalUrls.getString("history_url"));
                        result.historyUrl = new URL(url);
                        Logging.logInfo("history_url = " + result.historyUrl, true);
                    }
                } catch (MalformedURLException ex) {
                    Logging.reportErrorThrowable(ex, "Invalid history_url \"%s\"", additionalUrls.getString("history_url"));
                } catch (JSONException e) {
                    Logging.reportWarningThrowable(e, "Missing history_url in INIT");
                }

                try {
                    result.homepageUrl = new URL(additionalUrls.getString("homepage_url"));
                    Logging.logInfo("whats_hot_url = " + result.homepageUrl, true);
                } catch (Throwable ex) {
                    result.homepageUrl = null;
                    Logging.logInfo("Missing homepage_url in INIT");
                }

                try {
                    // The has() check makes an absent key a plain null without entering the catch;
                    // the catch covers only a malformed value.
                    if (additionalUrls.has("refer_a_friend_url")) {
                        result.referAFriendUrl = new URL(additionalUrls.getString("refer_a_friend_url"));
                        Logging.logInfo("refer_a_friend_url = " + result.referAFriendUrl, true);
                    } else {
                        result.referAFriendUrl = null;
                    }
                } catch (Throwable ex) {
                    result.referAFriendUrl = null;
                    Logging.logInfo("Missing refer_a_friend_url in INIT");
                }


                try {
                    if (additionalUrls.has("age_barrier_url")) {
                        result.ageBarrierUrl = new URL(additionalUrls.getString("age_barrier_url"));
                        Logging.logInfo("age_barrier_url = " + result.ageBarrierUrl, true);
                    } else {
                        result.ageBarrierUrl = null;
                    }
                } catch (Throwable ex) {
                    result.ageBarrierUrl = null;
                    Logging.logInfo("Missing age_barrier_url in INIT");
                }

                try {
                    if (additionalUrls.has("survey_url")) {
                        result.surveyUrl = new URL(additionalUrls.getString("survey_url"));
                        Logging.logInfo("survey_url = " + result.surveyUrl, true);
                    } else {
                        result.surveyUrl = null;
                    }
                } catch (Throwable ex) {
                    result.surveyUrl = null;
                    Logging.logInfo("Missing survey_url in INIT");
                }

                // A pixelate_url sent in the reply is used when present. Otherwise a built-in URL
                // with placeholder tokens is used.
                if (additionalUrls.has("pixelate_url")) {
                    try {
                        result.pixelateUrl = new URL(additionalUrls.getString("pixelate_url"));
                        Logging.logInfo("pixelate url = " + result.pixelateUrl, true);
                    } catch (Throwable ex) {
                        result.pixelateUrl = null;
                        Logging.logInfo("Missing pixelate_url in INIT");
                    }
                } else {
                    // fall back to the built-in verification pixel URL
                    final String FULL_PIXELATE_URL = "https://adrta.com/i?clid=CLIENT_ID&paid=PARTNER_ID&dvid=v" +
                            "&avid={CPTV_AD_PROVIDER}&plid={CP_VIDEO_ID}" +
                            "&kv1={CP_DEVICE_WIDTH}x{CP_DEVICE_HEIGHT}&kv7=ExamplePublisher" +
                            "&kv3={CP_PLAYERID}&kv23={CP_CARRIER}&kv4={CP_IP}&kv5={CP_RELSNO}" +
                            "&kv11={CPTV_UUID}&kv25={CP_PHONE_MAKE}&kv15={CP_PHONE_MODEL}" +
                            "&kv14={CP_PHONE_BRAND}&kv16={CP_LAT}&kv17={CP_LONG}&kv18={CP_APP_BUNDLE_ID}" +
                            "&kv19={CP_ADID}&kv26={CP_OS}&kv27={CP_UA}&kv24=Mobile_InApp_Video";
                    try {
                        // If the built-in URL cannot be constructed, pixelateUrl is set to null
                        // instead of failing the parse.
                        result.pixelateUrl = new URL(FULL_PIXELATE_URL);
                    }  catch (Throwable ex) {
                        result.pixelateUrl = null;
                    }
                }
            }

            //parse the provider_order into a list
            if (json.has("provider_order")) {
                // Provider order keeps the server's order and case, while categories and favorite
                // prizes below are lowercased for comparison.
                JSONArray jsonProviderOrder = json.getJSONArray("provider_order");
                List<String> providerOrder = new ArrayList<String>();
                for (int i = 0; i < jsonProviderOrder.length(); i++) {
                    providerOrder.add(jsonProviderOrder.getString(i));
                }
                result.providerOrder = providerOrder;
            }
            if (json.has("provider_cats")) {
                JSONArray providerCats = json.getJSONArray("provider_cats");
                List<String> playerCats = new ArrayList<String>();
                for (int i = 0; i < providerCats.length(); i++) {
                    playerCats.add(providerCats.getString(i).toLowerCase());
                }
                result.providerCats = playerCats;
            }
            if (json.has("player_favorite_prizes")) {
                JSONArray favPrizes = json.getJSONArray("player_favorite_prizes");
                List<String> playerPrizes = new ArrayList<String>();
                for (int i = 0; i < favPrizes.length(); i++) {
                    playerPrizes.add(favPrizes.getString(i).toLowerCase());
                }
                result.playerFavoritePrizes = playerPrizes;
            }

            // When cptv is absent, an empty CP_Tv is stored, so any earlier TV data on the client
            // state is replaced either way. This write happens during parsing, before onComplete
            // runs.
            CP_Tv tv = new CP_Tv();
            if (json.has("cptv")) {
                tv = CP_Tv.fromJson(json.getJSONObject("cptv"));
            }

            ClientLogic.getClientState().setTv(tv);

            // Only a value of exactly 1 enables it; a missing key leaves cmEnabled false.
            if (config.has("cm_enabled")) {
                result.cmEnabled = config.getInt("cm_enabled") == 1;
            }

            // demo_info must be an object. Other types are logged and skipped, leaving
            // demographicInfo null.
            if (json.has("demo_info")) {
                CP_DemographicInfo demoInfo = new CP_DemographicInfo();

                Object demoInfoVal = json.get("demo_info");
                if (demoInfoVal instanceof JSONObject) {
                    JSONObject demoJSON = json.getJSONObject("demo_info");

                    if (demoJSON.has("birthday")) {
                        String birthday = demoJSON.getString("birthday");
                        // The birthday is stored in preferences whether or not setOverAge can work
                        // out an age from it.
                        demoInfo.setOverAge(birthday);
                        ClientLogic.getDefault().getPreferences().setBirthday(birthday);
                    }

                    // If an age was worked out, the age gate at 21 sets the over21 beacon keyword
                    // or clears the keywords. If no age was worked out, the preferences object is
                    // cleared and demographicInfo stays null.
                    if(demoInfo.getOverAge() != null) {
                        result.demographicInfo = demoInfo;
                        if(ClientLogic.getDefault().checkAgeGate(21) == CP_DemographicInfo.OVER_AGE.OVERAGE) {
                            HashMap<String, String> m2mTags = new HashMap<>();
                            m2mTags.put("over21", "true");
                            M2MBeaconMonitor.setKeywords(m2mTags);
                        } else {
                            M2MBeaconMonitor.setKeywords((HashMap<String, String>) null);
                        }
                    } else {
                        ClientLogic.getDefault().getPreferences().clear();
                    }
                } else if (demoInfoVal instanceof JSONArray) {
                    Logging.reportErrorThrowable(new Error("Expecting an JSON OBJECT instead of jSON ARRAY"), "Failed to parse greetings");
                } else {
                    Logging.reportErrorThrowable(new Error("Expecting an JSON OBJECT "), ("Failed to parse greetings"));

                }

            }

            // Parsed last, so any exception above leaves initMessages null.
            result.initMessages = CP_InitMessage.parseList(json);
        } catch (JSONException e) {
            Logging.reportErrorThrowable(e, "processAuthenticationReply(..)");
            result.initState = InitializationState.FAILED_PENDING_RETRY;
        }
    }

    /**
     * Set once by the constructor and read only when building the request parameters.
     */
    final String phone;
    final String loginName;
    final String pushToken;

    /**
     * Static, so the choice is shared by every instance of this task.
     */
    private static boolean sslEnabled = true;
}
