package com.bradeza.app.ui.webviewhelper;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bradeza.app.CPMixPanel;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.PhoneNumber;
import com.bradeza.app.network.CPLocationNetTask;
import com.bradeza.app.network.IBeaconUpdateNetTask;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.util.StringUtil;
import com.nortafen.cookiemonster.CookieMonster;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * CheckPoints own URI scheme, e.g. "checkpoints://location/37"
 *
 */
public class CheckPointsURI {
    /**
     * Not read anywhere in this class.
     */
    public static final Object msgSoundKey = "msg_sound";
    public static final String TAG = "iM.CP." + CheckPointsURI.class.getSimpleName();

    /**
     * Resolved from the text before the first '/', and never null once parse returns.
     */
    private final Type type;
    private final List<String> pathSegments;
    /**
     * Kept as received so toString can rebuild the link; params is the parsed form.
     */
    private final String query;
    private final Map<String, String> params;
    private final String fragment;

    /**
     * Instances come only from parse and the openAppUri constant.
     */
    private CheckPointsURI(Type type, List<String> pathSegments, String query, String fragment) {
        this.type = type;
        // A null list, as openAppUri passes, becomes an empty list, so the action cases can call
        // isEmpty without a null check.
        this.pathSegments = pathSegments != null ? Collections.unmodifiableList(pathSegments) : Collections.emptyList();
        this.query = query;
        // A null or empty query gives an empty map. Both collections are unmodifiable, so invoke2
        // and getParam read fixed values.
        this.params = !TextUtils.isEmpty(query) ? Collections.unmodifiableMap(parseQuery(query)) : Collections.emptyMap();
        this.fragment = fragment;
    }

    public Type getType() {
        return type;
    }

    /**
     * Return the given parameter from the query string, case sensitive.
     *
     * @param key the parameter name
     * @return the parameter value, or null if not found
     */
    public String getParam(String key) {
        return params.get(key);
    }

    /**
     * Static, so one parseWithListener call replaces the listener for every instance, including
     * ones created later through parse.
     */
    static public CPLinkActionListener linkListener = null;

    public static CheckPointsURI parseWithListener(String url, CPLinkActionListener listener) {
        // Set before decoding and parsing, so even a link that then fails to parse replaces the
        // listener.
        linkListener = listener;

        String decoded = decode(url);
        return parse(decoded);
    }

    /**
     * Splits the text after the prefix into fragment, then query, then type key and path, in that
     * order.
     */
    public static CheckPointsURI parse(String uriString) throws IllegalArgumentException {
        if (uriString == null || !uriString.startsWith("checkpoints://")) {
            throw new IllegalArgumentException();
        }

        String query = null;
        String fragment = null;

        String ssp = uriString.substring("checkpoints://".length());

        // The fragment is cut first, so a '?' after '#' stays in the fragment. Example: "a#b?c"
        // gives fragment "b?c" and no query.
        int fragmentIndex = ssp.indexOf('#');
        if (fragmentIndex >= 0) {
            fragment = ssp.substring(fragmentIndex + 1);
            ssp = ssp.substring(0, fragmentIndex);
        }

        // The query is cut at the first '?'; any later '?' stays inside the query text.
        int queryIndex = ssp.indexOf('?');
        if (queryIndex >= 0) {
            query = ssp.substring(queryIndex + 1);
            ssp = ssp.substring(0, queryIndex);
        }

        Type type;
        LinkedList<String> segments = new LinkedList<>();
        // The type key ends at the first '/'. Example: "rewards/12/" gives key "rewards" and
        // segments "12" and "", and the trailing "" is dropped below.
        int pathIndex = ssp.indexOf('/');
        if (pathIndex == -1) {
            type = Type.fromKey(ssp);
        } else {
            String typeKey = ssp.substring(0, pathIndex);
            type = Type.fromKey(typeKey);
            pathIndex++;

            int nextIndex = ssp.indexOf('/', pathIndex);
            while (nextIndex != -1) {
                segments.add(ssp.substring(pathIndex, nextIndex));
                pathIndex = nextIndex + 1;
                nextIndex = ssp.indexOf('/', pathIndex);
            }
            segments.add(ssp.substring(pathIndex));
            // Narrows ssp to the key so the error message below shows only the unknown type name.
            ssp = typeKey;
        }

        if (type == null) {
            throw new IllegalArgumentException("Unknown CP URI type \"" + ssp + "\"");
        }

        // Only trailing empty segments are removed; an inner empty one remains. Example:
        // "location//5" keeps "" and "5", which fails the single-numeric-segment test in invoke2.
        while (!segments.isEmpty() && segments.getLast().length() == 0) {
            segments.removeLast();
        }
        return new CheckPointsURI(type, segments, query, fragment);
    }

    /**
     * Splits on '&' and decodes each piece into a fresh map.
     */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();

        int startIndex = 0;
        // Back-to-back separators pass an empty piece to parseParam. Example: "a=1&&b" gives
        // a→"1", ""→"" and b→"b".
        int ampIndex = query.indexOf('&');
        while (ampIndex != -1) {
            parseParam(query.substring(startIndex, ampIndex), params);
            startIndex = ampIndex + 1;
            ampIndex = query.indexOf('&', startIndex);
        }

        // Skips the empty piece after a trailing '&'.
        if (startIndex < query.length()) {
            parseParam(query.substring(startIndex), params);
        }

        return params;
    }

    private static void parseParam(String param, Map<String, String> params) {
        String key;
        String value;
        int equalsIndex = param.indexOf('=');
        // A piece without '=' maps to itself, as "flag" becomes flag→"flag".
        if (equalsIndex == -1) {
            key = value = decode(param);
        } else {
            // Splits at the first '=' only, so "x=a=b" gives x→"a=b".
            key = decode(param.substring(0, equalsIndex));
            value = decode(param.substring(equalsIndex + 1));
        }

        // A repeated key keeps its last value.
        params.put(key, value);
    }

    protected static String decode(String encoded) {
        try{
            return URLDecoder.decode(encoded, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // in practice.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Rebuilds the link from the type key, segments and stored raw query and fragment. After
     * parseWithListener this is the decoded form, not the original input, and trailing empty
     * segments are gone.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("checkpoints://").append(type.key);
        for (String segment : pathSegments) {
            sb.append('/').append(segment);
        }

        if (query != null) {
            sb.append('?').append(query);
        }

        if (fragment != null) {
            sb.append('#').append(fragment);
        }

        return sb.toString();
    }

    /**
     * Each key must be lowercase, because fromKey lowercases its input before the lookup. When two
     * constants share a key, the later one in declaration order wins.
     */
    public enum Type {
        OPEN_APP(""),
        ANYWHERE_OFFERS("offers"),
        WEBPAGE("webpage"),
        TUTORIAL("tutorial"),
        REWARDS("rewards"),
        LOCATION("location"),
        GAMES("games"),
        SHARING_MENU("share"),
        SHARE_VIA_FACEBOOK("facebook"),
        SHARE_VIA_TWITTER("twitter"),
        SHARE_VIA_EMAIL("contact"),
        SHARE_SETTINGS("sharesettings"),
        SCAN_AT_HOME("scanathome"),
        EXTERNAL("external"),
        UPDATE_SCORE("updatescore"),
        SHOWLOADER("showloader"),
        HIDELOADER("hideloader"),
        /**
         * HIDE_BACK, SHOW_BACK and SHOWBACK are separate keys; SHOW_BACK and SHOWBACK run the same
         * action.
         */
        HIDE_BACK("hide_back"),
        SHOW_BACK("show_back"),
        SHOWBACK("showback"),
        SHOW_X("showx"),
        HIDE_X("hidex"),
        HIDE_X_HIDE_BACK("hidexandback"),
        SENDPOST("sendpost"),
        FACEBOOK_LIKE("facebook_like"),
        FACEBOOK_UNLIKE("facebook_unlike"),
        FACEBOOK_POST("facebook_post"),
        REQUEST_LOCATION("request_location"),
        SHOW_MAP("show_map"),
        NEW_WEBPAGE("new_webpage"),
        VIDEO("video"),
        /**
         * Shares the key "offers" with ANYWHERE_OFFERS and is declared later, so fromKey("offers")
         * returns OFFERS.
         */
        OFFERS("offers"),
        EASY_POINTS("easy_points"),
        NEARBY_POINTS("nearby_points"),
        LOYALTY("loyalty"),
        TEL("tel"),
        CLOSE_REVIEW("close_review"),

        INSTALL_TRACKED("dl"),
        FORCE_TRACKER("dlcta"),
        FLURRYCLIPS("clips"),
        REFERRAL_PAGE("referral_page"),
        CPTV("cptv"),
        IBEACON_UPDATE("ibeacon_update"),


        OVER21("over21"),
        UNDER21("under21"),

        ERROR("error");

        public final String key;

        Type(String key) {
            this.key = key;
        }

        private static final Map<String, Type> lookup;

        static {
            // Built once in declaration order, so a duplicate key overwrites the earlier
            // constant's entry.
            Map<String, Type> map = new HashMap<String, Type>();
            for (Type s : Type.values()) {
                map.put(s.key, s);
            }
            lookup = Collections.unmodifiableMap(map);
        }

        public static Type fromKey(String key) {
            // Case-insensitive lookup; returns null for an unknown key, which parse turns into an
            // exception.
            return lookup.get(key.toLowerCase());
        }
    }

    // Performs the action described by this URI, notifying the link listener before and after.
    public void invoke2(final ClientLogic logic) {
        // Any runtime exception from a case below skips onUriOpened and the message popup.
        Logging.logInfo("Open URI: " + type.toString());

        // Notified before the action, even for types whose case does nothing.
        if (linkListener != null)
            linkListener.onUriOpening(type, params);

        switch (type) {
            // These types run no action, but both listener callbacks and the message popup still
            // apply.
            case OPEN_APP:
            case SENDPOST:
            case SHARE_VIA_FACEBOOK:
            case INSTALL_TRACKED:
            case ERROR:
                break;
            case ANYWHERE_OFFERS:
                logic.showAnywhereOffers();
                break;
            case TUTORIAL:
                logic.showTutorial();
                break;
            case REWARDS:
                // With no path the prize list opens; otherwise the first segment is the prize id.
                // Example: "rewards/42" calls showPrizeDetailById(42L), and a non-numeric segment
                // throws NumberFormatException.
                if (pathSegments.isEmpty()) {
                    logic.showPrizes();
                } else {
                    String prizeIdStr = pathSegments.get(0);
                    int prizeIdInt = Integer.parseInt(prizeIdStr);
                    logic.showPrizeDetailById((long) prizeIdInt);
                }
                break;
            case SHOW_MAP:
                // Builds a FAKE-type location from the query. lat and lon must be present and
                // numeric, or Double.valueOf throws.
                CP_Location mapLocation = new CP_Location(CP_Location.Type.FAKE);
                mapLocation.latitude = Double.valueOf(params.get("lat"));
                mapLocation.longitude = Double.valueOf(params.get("lon"));
                mapLocation.name = params.get("name");
                mapLocation.address = params.get("address");
                logic.setCurrentLocation(mapLocation);
                break;
            case LOCATION:
                // A pending intent of type "location" is cleared first, so the same link does not
                // fire again from that intent.
                final Intent pendingIntent = ClientState.getInstance().getPendingIntent();
                if (pendingIntent != null && "location".equals(pendingIntent.getStringExtra("type"))) {
                    ClientState.getInstance().setPendingIntent(null);
                }
                // Exactly one all-digit segment loads that location; any other path shows the main
                // tabs. Example: "location/37?invocationType=geofence" gives id 37 with GEOFENCE.
                if (pathSegments != null && pathSegments.size() == 1 && pathSegments.get(0).matches("[0-9]+")) {
                    InvocationType invocationType = InvocationType.DEFAULT;
                    // The value is upper-cased to match the constant names. An unknown value makes
                    // valueOf throw, and the empty catch keeps DEFAULT.
                    try {
                        if (params.containsKey("invocationType")) {
                            Logging.noOpTaggedFormat(TAG, "CheckPointsURI::invoke() - invocationType: %s ", params.get("invocationType").toUpperCase());
                            invocationType = InvocationType.valueOf(params.get("invocationType").toUpperCase());
                        }
                    } catch (Exception e) {
                    }
                    // A digit string too long for a long throws NumberFormatException here,
                    // outside the try above.
                    final Long locationId = Long.parseLong(pathSegments.get(0));
                    final InvocationType invocation = invocationType;
                    // The screen opens only in the network task's onSuccess, so it happens later,
                    // after onUriOpened has already fired.
                    CPLocationNetTask.getLocation(locationId, new NetworkTask.Listener(new SafeHandler(CPLocationNetTask.class.getCanonicalName())) {
                        @Override
                        public void onSuccess(NetworkTask.Result result) {
                            Log.v(TAG, "CheckPointsURI.invoke() - CPLocationNetTask.Listener entering");
                            logic.showLocationById(invocation, locationId);
                            Log.v(TAG, "CheckPointsURI.invoke() - CPLocationNetTask.Listener exiting");
                        }
                    });
                } else {
                    logic.showMainTabs();
                }
                break;
            case HIDE_BACK:
                logic.setMainHidden(false, null);
                break;
            case SHOWBACK:
            case SHOW_BACK:
                logic.setMainHidden(true, null);
                break;
            case SHOW_X:
                logic.showMainPopup(true, null);
                break;
            case HIDE_X:
                logic.showMainPopup(false, null);
                break;
            // Makes the same two calls that HIDE_BACK and HIDE_X make separately.
            case HIDE_X_HIDE_BACK:
                logic.setMainHidden(false, null);
                logic.showMainPopup(false, null);
                break;
            case GAMES: {
                // Only "slots" and "scratcher", in any case, open a game; other names or no path
                // do nothing.
                if (!pathSegments.isEmpty()) {
                    String game = pathSegments.get(0);
                    if(game.equalsIgnoreCase("slots")) {
                        logic.showBonusSlots();
                    } else if(game.equalsIgnoreCase("scratcher")) {
                        logic.showJungleScratcher();
                    }
                }
                break;
            }
            case CPTV:
                logic.showGames();
                break;
            case EASY_POINTS:
                logic.showMainTabs();
                break;
            case NEARBY_POINTS:
                logic.showStoreScreen();
                break;
            case SHARING_MENU:
                logic.showRedemptionComplete();
                break;
            case SHARE_VIA_EMAIL:
                logic.showShareWithContacts();
                break;
            case SHARE_SETTINGS:
                logic.showSharingSettings();
                break;
            case WEBPAGE:
                // A missing or empty url is only logged. Macros are replaced before the page opens
                // in the app's web view.
                String url = params.get("url");
                if (!TextUtils.isEmpty(url)) {
                    url = StringUtil.replaceMacros(url);
                    logic.showWebPageInternal(url);
                    Logging.logInfo("showWebPage: " + url);
                } else {
                    Logging.reportWarning(Type.class.getName() + ": " + Type.WEBPAGE + ": Missing \"url\" parameter");
                }
                break;
            case LOYALTY:
                logic.showLoyaltyPrograms();
                break;
            case EXTERNAL:
                // Same url handling as WEBPAGE, but the page goes to logic.openUrl.
                String externalUrl = params.get("url");
                if (!TextUtils.isEmpty(externalUrl)) {
                    externalUrl = StringUtil.replaceMacros(externalUrl);
                    logic.openUrl(externalUrl);
                } else {
                    Logging.reportWarning(Type.class.getName() + ": " + Type.EXTERNAL + ": Missing \"url\" parameter");
                }
                break;
            case UPDATE_SCORE:
                Logging.noOpTaggedFormat(TAG, "Update score URI");
                // Points are tracked only when both keys are present, and points_earned must parse
                // as an int. sendUpdateScore runs in every case.
                if (params.containsKey("points_earned") && params.containsKey("reason")) {
                    Object p = params.get("points_earned");
                    int points = Integer.valueOf(p.toString());
                    CPMixPanel.trackPoints(params.get("reason"), (long) points);
                }
                logic.sendUpdateScore();
                break;
            case VIDEO:
                logic.showYoutubeVideo();
                break;
            case OFFERS:
                logic.showOffers();
                break;
            case CLOSE_REVIEW:
                logic.refreshMain();
                break;
            case FORCE_TRACKER:
                // Uses the player id from the client state; this needs player info to be loaded.
                ClientState clientState = ClientLogic.getClientState();
                CookieMonster.track(logic.getMainActivity(), clientState.getPlayerInfo().playerId, true);
                break;
            case REFERRAL_PAGE:
                logic.getMainActivity().showReferralPage();
                break;
            case TEL:
                // Nothing is dialed when tryParse returns null.
                PhoneNumber phone = PhoneNumber.tryParse(params.get("number"));
                if (phone != null) {
                    logic.dialPhone(phone);
                }
                break;
            case IBEACON_UPDATE:
                // Sends the whole query map to the update task, which runs on its own thread
                // below; this listener handles the result.
                final IBeaconUpdateNetTask beaconTask = new IBeaconUpdateNetTask(params);
                beaconTask.addListener(new IBeaconUpdateNetTask.Listener(new SafeHandler(IBeaconUpdateNetTask.class.getCanonicalName())) {
                    @Override
                    public void onSuccess(IBeaconUpdateNetTask.Result result) {
                        ClientState clientState = ClientState.getInstance();

                        // A balance is replaced only when the result carries one; a missing change
                        // counts as 0.
                        if (result.playerInfo.pointBalance != null) {
                            clientState.setPointBalance(result.playerInfo.pointBalance);
                        }

                        if (result.playerInfo.coinBalance != null) {
                            clientState.setCoinBalance(result.playerInfo.coinBalance);
                        }

                        int pointsWon = result.playerInfo.pointChange != null ? result.playerInfo.pointChange.intValue() : 0;
                        int coinsWon = result.playerInfo.coinChange != null ? result.playerInfo.coinChange.intValue() : 0;

                        // Any gain shows a reward popup, and the location link opens when its
                        // handler gets a message; with no gain the location opens at once.
                        if (pointsWon > 0 || coinsWon > 0) {
                            Handler rewardsHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    // Built with parse, not parseWithListener, so the follow-up
                                    // notifies whichever listener was stored last. A missing
                                    // location_id gives segment "null", which is not numeric, so
                                    // the main tabs show.
                                    CheckPointsURI.parse("checkpoints://location/" + params.get("location_id")).invoke2(ClientLogic.getInstance());
                                }
                            };
                            ClientLogic.getInstance().getMainActivity().showRewardPopup(pointsWon, "Sweet! ", "", coinsWon, rewardsHandler);
                        } else {
                            CheckPointsURI.parse("checkpoints://location/" + params.get("location_id")).invoke2(ClientLogic.getInstance());
                        }
                    }
                });

                // Runs the network task off the calling thread, so invoke2 returns at once.
                Thread beaconThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Logging.noOpDebugTagged(TAG, "CheckPointsURI::invoke() - IBeaconUpdateNetTask running");
                        beaconTask.run2(ClientState.getInstance());
                        Logging.noOpDebugTagged(TAG, "CheckPointsURI::invoke() - IBeaconUpdateNetTask complete");
                    }
                }, "IBeaconUpdateNetTask Thread");
                beaconThread.start();
                break;
            default:
                Logging.reportWarning("handleUri: Unhandled type " + type);
                break;
        }

        // Fires right after the switch, while the LOCATION fetch or iBeacon update may still be
        // pending.
        if (linkListener != null)
            linkListener.onUriOpened(type, params);

        // The popup shows only when "msg" is present and "env" is absent; its title comes from
        // "msg_title", which may be null.
        if (null == getParam("env")) {
            final String msg = getParam("msg");
            if (null != msg) {
                final String msgTitle = params.get("msg_title");
                PopupDialogueInfo.Type type = PopupDialogueInfo.Type.INFO;
                if (params.containsKey("msg_type")) {
                    String msgType = params.get("msg_type");
                }
                logic.showPopupWithButton(msgTitle, msg, null, type, null);
            }
        }
    }

    /**
     * Chosen by the invocationType query value, matched against the upper-cased constant names.
     */
    public enum InvocationType{
        DEFAULT,
        PRE_ENGAGEMENT,
        POSTSCAN,
        CHECKIN,
        ALREADY_CHECKEDIN,
        ALREADY_SCANNED,
        GEOFENCE;      //for checkpoints://location/<locationid>?invocationType=geofence

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    public static final CheckPointsURI openAppUri = new CheckPointsURI(Type.OPEN_APP, null, null, null);
}
