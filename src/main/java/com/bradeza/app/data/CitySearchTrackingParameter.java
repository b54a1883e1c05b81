/*
 * Lists tracking parameter names. toString returns each constant's own string instead of its enum
 * name, so IMPRESSION_ID gives "i" and MOBILE_ID_HASH gives "muid".
 */
package com.bradeza.app.data;

public enum CitySearchTrackingParameter {

    ACTION_TARGET ("action_target"),

    LISTING_ID ("listing_id"),

    REFERENCE_ID ("reference_id"),

    PUBLISHER ("publisher"),

    IMPRESSION_ID ("i"),

    PLACEMENT ("placement"),

    MOBILE_TYPE ("mobile_type"),

    MOBILE_ID_HASH ("muid"),

    SOURCE_PHONE ("sourcePhone"),

    DIAL_PHONE ("dialPhone"),

    USER_AGENT ("ua");

    private String value;

    private CitySearchTrackingParameter(String val) {
        this.value = val;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
