/*
 * Built through fromJson, which starts from the field defaults and overwrites each one the JSON
 * object supplies, so a missing key keeps "0", "1", an empty string or 15000. The ad_providers
 * array may mix objects and plain strings, and each entry becomes one CPTV_Ad_Provider in array
 * order. State is the only field a caller can change after parsing; the rest are read through
 * getters.
 */
package com.bradeza.app.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The video-reward settings of the "cptv" block of the init reply: the goal and its progress, the
 * points per reward, and the ad providers to try in order. Numbers are kept as the server's text.
 */
public class CP_Tv {

    private String current = "0";
    private String factor = "1";
    private String target = "0";
    private String state = "0";
    private String videoGoal = "0";
    private String pointsPerReward = "0";
    private String videosWatched = "0";
    private String timeout = "0";
    /**
     * Unlike the other settings this one is parsed as a number, and 15000 stays when "ad_timeout"
     * is absent or can't be read as one.
     */
    private long adTimeout = 15000;
    private String adTagUrl = "";
    private String liverailTemplate = "";
    /**
     * getAdProviders returns this same list rather than a copy, so a caller's changes show up
     * here.
     */
    private List<CPTV_Ad_Provider> adProviders = new ArrayList<CPTV_Ad_Provider>();

    public static CP_Tv fromJson(JSONObject json) throws JSONException {
        CP_Tv tv = new CP_Tv();
        // A value sent as a JSON number comes back as its text, e.g. 3 becomes "3".
        tv.current = json.optString("current", tv.current);
        tv.factor = json.optString("factor", tv.factor);
        tv.target = json.optString("target", tv.target);
        tv.state = json.optString("state", tv.state);
        tv.videoGoal = json.optString("video_goal", tv.videoGoal);
        tv.pointsPerReward = json.optString("points_per_reward", tv.pointsPerReward);
        tv.videosWatched = json.optString("videos_watched", tv.videosWatched);
        tv.timeout = json.optString("timeout", tv.timeout);
        tv.adTimeout = json.optLong("ad_timeout", tv.adTimeout);
        tv.adTagUrl = json.optString("ad_tag_url", tv.adTagUrl);
        tv.liverailTemplate = json.optString("liverail_template", tv.liverailTemplate);
        // When ad_providers is missing or isn't an array, the provider list stays empty.
        JSONArray providers = json.optJSONArray("ad_providers");
        if (providers != null) {
            for (int i = 0; i < providers.length(); i++) {
                JSONObject provider = providers.optJSONObject(i);
                if (provider != null) {
                    // An object entry must have "name", or getString throws JSONException and the
                    // whole parse fails; a missing "tag" passes null to withTag.
                    tv.adProviders.add(new CPTV_Ad_Provider(provider.getString("name")).withTag(provider.optString("tag", null)));
                } else {
                    // A plain entry is used as the provider name on its own, with no tag.
                    tv.adProviders.add(new CPTV_Ad_Provider(providers.getString(i)));
                }
            }
        }
        return tv;
    }

    public String getCurrent() {
        return current;
    }

    public String getFactor() {
        return factor;
    }

    public String getTarget() {
        return target;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getVideoGoal() {
        return videoGoal;
    }

    public String getPointsPerReward() {
        return pointsPerReward;
    }

    public String getVideosWatched() {
        return videosWatched;
    }

    public String getTimeout() {
        return timeout;
    }

    public long getAdTimeout() {
        return adTimeout;
    }

    public List<CPTV_Ad_Provider> getAdProviders() {
        return adProviders;
    }

    /** The IMA ad tag template ({CP_VIDEO_URL}, {IMA_TIER} and the video parameters get filled in). */
    public String getAdTagUrl() {
        return adTagUrl;
    }

    /** The LiveRail request template ({CP_VIDEO_URL}, {LIVERAIL_TIER} and the video parameters). */
    public String getLiverailTemplate() {
        return liverailTemplate;
    }
}
