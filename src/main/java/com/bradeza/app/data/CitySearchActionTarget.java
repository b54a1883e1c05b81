package com.bradeza.app.data;

/**
 * The listing actions reported to CitySearch; each picks its own tracking URL from the listing.
 */
public enum CitySearchActionTarget {
    LISTING_PROFILE,
    CLICK_TO_CALL,
    LISTING_WEBSITE,
    LISTING_REVIEW,
    LISTING_MAP,
    LISTING_DRIVING_DIRECTION,
    OFFER,
    PARTNER_MENU,
    PARTNER_RESERVATION
}
