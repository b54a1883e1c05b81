/*
 * Holds one TV video's identity, links and text, filled field by field from strings through
 * Field.apply. It also keeps a metadata list, a list position and a random UUID, which are set
 * separately.
 */
package com.bradeza.app.data;

import com.bradeza.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Represents a single tv video.
 */

public class CP_TvVideo {
    /**
     * Constant names match the incoming field names. apply stores the value in the matching
     * member, turns the literal "null" into null and passes name and description through
     * StringUtil.replaceSymbols.
     */
    public static enum Field {
        content_provider,
        content_id,
        url,
        thumb_url,
        name,
        description;

        public void apply(String val, CP_TvVideo video) {

			if ("null".equals(val)) val = null;

            switch (this) {
                case content_provider:
                    video.contentProvider = val;
                    break;

                case content_id:
                    video.contentId = val;
                    break;

                case description:
                    video.description = StringUtil.replaceSymbols(val);
                    break;

                case name:
                    video.name = StringUtil.replaceSymbols(val);
                    break;

                case url:
                    video.url = val;
                    break;

                case thumb_url:
                    video.thumbUrl = val;
                    break;
            }
        }
    }

    private ArrayList<HashMap<String,String>> metadata;
    private String contentId;
    private String contentProvider;
    private String description;
    private String name;
    private String thumbUrl;
    private String url;

    private int position;

    private UUID uuid;

    public CP_TvVideo() {
        this.metadata = new ArrayList<HashMap<String, String>>();
    }

    /**
     * Returns the live list, so callers that add entries change this video's metadata.
     */
    public ArrayList<HashMap<String, String>> getMetadata() {
        return metadata;
    }

    public String getName() {
        return name;
    }

    /**
     * Null until regenerateUuid has been called.
     */
    public UUID getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Each call replaces the previous UUID with a new random one.
     */
    public void regenerateUuid() {
        this.uuid = UUID.randomUUID();
    }

    public String getContentProvider() {
        return contentProvider;
    }

    public String getContentId() {
        return contentId;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
