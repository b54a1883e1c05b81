/*
 * Loads named text templates from a templates.json document, taken from assets or from the cache
 * directory, and fills them with placeholder values. Only the names in templateKeys are read from
 * the templates object, and each becomes an unmodifiable map from field name to string.
 * fillTemplate copies a template's fields and replaces each placeholder token with its value. The
 * static build*Params methods assemble those token-to-value maps from ClientState, Build constants
 * and the app's activities; for example, {CP_LOGIN} maps to the login.
 */
package com.bradeza.app.data;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bradeza.app.CheckPointsPreferences;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.util.JSONUtil;
import com.bradeza.util.MessageDigestUtil;
import com.bradeza.util.StringUtil;
import com.bradeza.util.Util;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class Templates {

    /**
     * Only these names are looked up in parseJson; any other key in the JSON templates object is
     * ignored.
     */
    public static final Set<String> templateKeys;

    static {
        Set<String> keys = new HashSet<String>();
        keys.add("facebook_self_post");
        keys.add("facebook_redeem_post");
        keys.add("featured_offer");
        keys.add("featured_offer_points");
        keys.add("facebook_invite_post");
        keys.add("facebook_scan_post");
        keys.add("twitter_scan_post");
        keys.add("twitter_redeem_post");
        keys.add("twitter_self_post");
        keys.add("referral_text");
        keys.add("referral_sms");
        keys.add("redemption_sms");
        keys.add("cptv_details");
        keys.add("geofence_notification");

        templateKeys = Collections.unmodifiableSet(keys);
    }

    private Templates(Map<String, Map<String, String>> templates) {
        // The inner maps are already unmodifiable, so neither level can be changed after loading.
        this.templates = Collections.unmodifiableMap(templates);
    }

    public static Templates loadFromAssets(Context context) {
        try {
            // An IOException or JSONException is logged as a warning and turned into a null
            // return.
            return parseJson(JSONUtil.parseJSONObject(context.getAssets().open("templates.json")));
        } catch (IOException ex) {
            Logging.reportWarningThrowable(ex, "Failed to load from assets");
        } catch (JSONException ex) {
            Logging.reportWarningThrowable(ex, "Failed to load from assets");
        }

        return null;
    }

    public static Templates loadFromCache(Context context) {
        final File tempDir = context.getCacheDir();
        final File file = new File(tempDir, "templates.json");
        // When no cache file exists, the method returns null without a warning.
        if (file.exists()) {
            try {
                return parseJson(JSONUtil.readJSONObject(file));
            } catch (IOException ex) {
                Logging.reportWarningThrowable(ex, "Failed to load from cache");
            } catch (JSONException ex) {
                Logging.reportWarningThrowable(ex, "Failed to load from cache");
            }
        }

        return null;
    }

    // Missing templates are logged and left out
    public static Templates parseJson(JSONObject jsonRoot) throws JSONException {
        // A root without a templates object throws JSONException; both loaders turn that into
        // null.
        JSONObject jsonTemplates = jsonRoot.getJSONObject("templates");
        Map<String, Map<String, String>> templates = new HashMap<String, Map<String, String>>();
        for (String key : templateKeys) {
            // optJSONObject also gives null when the value exists but isn't an object, so such a
            // name is treated as missing.
            JSONObject jsonTemplate = jsonTemplates.optJSONObject(key);
            if (jsonTemplate != null) {
                templates.put(key, parseTemplate(jsonTemplate));
            } else {
                Logging.reportWarning(Templates.class.getName() + ": Missing key " + StringUtil.quote(key));
            }
        }

        return new Templates(templates);
    }

    private static Map<String, String> parseTemplate(JSONObject jsonTemplate) throws JSONException {
        Map<String, String> result = new HashMap<String, String>();
        for (Iterator<?> key_it = jsonTemplate.keys(); key_it.hasNext();) {
            // Every field is read with getString; a failure there aborts the whole parse, not just
            // this template.
            String key = (String) key_it.next();
            result.put(key, jsonTemplate.getString(key));
        }

        return Collections.unmodifiableMap(result);
    }

    private final Map<String, Map<String, String>> templates;

    /**
     * Returns null for any name that is outside templateKeys or was skipped during parsing.
     */
    public Map<String, String> getTemplate(String key) {
        return templates.get(key);
    }

    /**
     * Returns null when the template is absent. Otherwise every dynamicFields key is replaced
     * literally in each field, in map iteration order. For example, "Hi {CP_LOGIN}" with
     * {CP_LOGIN}→"ann" becomes "Hi ann". Tokens with no entry stay in the text. When the template
     * exists, dynamicFields and its values must be non-null, or String.replace throws.
     */
    public Map<String, String> fillTemplate(String key, Map<String, String> dynamicFields) {
        Map<String, String> result = null;

        if (templates.containsKey(key)) {
            // Copying keeps the stored unmodifiable template unchanged between calls.
            result = new HashMap<String, String>(templates.get(key));
            // put only replaces values of keys already present, so writing while iterating keySet
            // causes no ConcurrentModificationException.
            for (String field_key : result.keySet()) {
                String field_value = result.get(field_key);
                for (String fill_key : dynamicFields.keySet()) {
                    String fill_value = dynamicFields.get(fill_key);
                    field_value = field_value.replace(fill_key, fill_value);
                }

                result.put(field_key, field_value);
            }
        }

        return result;
    }

    /**
     * Login, uuid and player id tokens are added only when non-empty, so absent values leave their
     * tokens unreplaced. {CP_IDFA} is always present and maps to an empty string, so that token is
     * removed.
     */
    public static Map<String, String> buildBaseParams(ClientState clientState) {
        Map<String, String> params = new HashMap<String, String>();

        String login = clientState.getLogin();
        if (!TextUtils.isEmpty(login))
            params.put("{CP_LOGIN}", login);

        final String uuid = clientState.getUuid();
        if (!TextUtils.isEmpty(uuid))
            params.put("{CP_UUID}", clientState.getUuid());

        if (clientState.getPlayerInfo() != null
                && !TextUtils.isEmpty(clientState.getPlayerInfo().playerId))
            params.put("{CP_PLAYERID}", clientState.getPlayerInfo().playerId);

        if (!TextUtils.isEmpty(uuid))
            params.put("{CP_UUID}", clientState.getUuid());

        params.put("{CP_IDFA}", "");

        return params;
    }

    /**
     * Adds the prize text and the stored bonus code to the base tokens. The preferences are built
     * from the main activity held by ClientLogic's default instance.
     */
    public static Map<String, String> buildPrizeParams(ClientState clientState, String product) {
        Map<String, String> params = buildBaseParams(clientState);

        params.put("{CP_PRIZE}", product);

        CheckPointsPreferences prefs = new CheckPointsPreferences(ClientLogic.getDefault().getMainActivity());
        params.put("{CP_BONUS}", prefs.getBonusCode());

        return params;
    }

    /**
     * Extends the base tokens with video, network, device, advertising-id and location values.
     */
    public static Map<String, String> buildVideoParams(ClientState clientState, CP_TvVideo video) {
        Map<String, String> params = buildBaseParams(clientState);

        if (video != null) {
            if (video.getUrl() != null) {
                // The URL is encoded twice; for example, "a b" becomes "a+b" and then "a%2Bb", so
                // it stays encoded after one decoding pass.
                params.put("{CONTENT_VIDEO_URL_ENCODED}", URLEncoder.encode(URLEncoder.encode(video.getUrl())));
            }

            if (video.getContentId() != null) {
                params.put("{CP_VIDEO_ID}", video.getContentId());
            }

            if (video.getName() != null) {
                params.put("{CP_VIDEO_TITLE}", URLEncoder.encode(video.getName()));
            }
        }

        // Network type and carrier are read through the current activity, while the user agent
        // below uses the main activity.
        params.put("{CP_NETWORK}", ClientState.getNetworkType(ClientLogic.getDefault().getCurrentActivity()));
        params.put("{CP_CARRIER}", ClientState.getNetworkOperatorName(ClientLogic.getDefault().getCurrentActivity()));
        params.put("{CP_PHONE_MAKE}", Build.MANUFACTURER);
        params.put("{CP_PHONE_BRAND}", Build.BRAND);
        params.put("{CP_PHONE_MODEL}", Build.MODEL);
        if (ClientState.getInstance().getSessionToken() != null) {
            // The session token comes from the ClientState singleton, not from the clientState
            // argument.
            params.put("{CP_IP}", ClientState.getInstance().getSessionToken());
        }
        if (clientState.getAdvertisingId() != null) {
            params.put("{CP_ADID}", clientState.getAdvertisingId());
            // The hex SHA-1 of the advertising id is added alongside the raw id, and only when
            // that id exists.
            params.put("{CP_SHA1_ADID}", MessageDigestUtil.sha1Hex(clientState.getAdvertisingId()));
        }
        params.put("{CP_LIMIT_AD_TRACKING}", String.valueOf(clientState.isLimitAdTracking()));
        params.put("{CP_VERSION_RELEASE}", Build.VERSION.RELEASE);
        // Both this token and {CP_VERSION_RELEASE} carry Build.VERSION.RELEASE.
        params.put("{CP_RELSNO}", Build.VERSION.RELEASE);
        if (Util.getPackageName() != null) {
            params.put("{CP_APP_BUNDLE_ID}", Util.getPackageName());
        }
        if (video != null) {
            // getUuid() is dereferenced without a check, so any non-null video passed in must
            // carry a uuid.
            params.put("{CPTV_UUID}", video.getUuid().toString());
        }
        params.put("{CP_OS}","ANDROID");
        params.put("{CP_VERSION_SDKINT}", String.valueOf(Build.VERSION.SDK_INT));
        params.put("{CP_APPSTORE_URL}", Util.getEncodedPlayStoreUrl());
        params.put("{CP_UA}", ClientState.fetchUserAgent(ClientLogic.getDefault().getMainActivity()));

        params.put("{CP_DEVICE_WIDTH}", String.valueOf(Util.getScreenWidth()));
        params.put("{CP_DEVICE_HEIGHT}", String.valueOf(Util.getScreenHeight()));

        // Both coordinates are added together, and only once a last location is known.
        if (clientState.getLastLocation() != null) {
            params.put("{CP_LAT}", String.valueOf(clientState.getLastLocation().getLatitude()));
            params.put("{CP_LONG}", String.valueOf(clientState.getLastLocation().getLongitude()));
        }

        return params;
    }

}
