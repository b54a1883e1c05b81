/*
 * Holds one City Search business location built from a JSON response. fromJson reads the
 * location_info object, copies each usable string through the setters, and fills the offer and
 * review lists from header/data tables using CP_CitySearchOffer.parseOffer and
 * CP_CitySearchReview.parseReview; it then copies the top-level order array. fetchWithTracking
 * adds session id, publisher and placement query parameters to a URL. Offers call it while they
 * are being parsed, so the session id must be set before offers are read, and fromJson reads
 * session_id first. The placement is fixed at construction, and the remaining getters and setters
 * only expose the parsed fields.
 */
package com.bradeza.app.data;

import android.text.TextUtils;

import com.bradeza.app.Logging;
import com.bradeza.util.Http;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a City Search location parsed from a response
 * in the form
 * {@code
 * {
 *    <location_info>: <object>,
 *    <order>: <array>
 *   }
 * }
 */
public class CP_CitySearchLocation implements Serializable
{
    /**
     * Session id value for site tracking. It is appended to tracked URLs as
     * {@code ?reference_id={session id value}&publisher=checkpoints&placement={placement}}
     */
    private String sessionId;

    /**
     * Link to the Location Profile Page.
     */
    private String profileUrl;

    /**
     * An array of Offers that are valid at this Location.
     */
    private List<CP_CitySearchOffer> offers;

    /**
     * Street address for the business location, excluding the name of
     * the location.
     */
    private String street;

    /**
     * Web address to the menu for the location.
     */
    private String menuUrl;

    /**
     * State/Province where this location is located.
     */
    private String state;

    /**
     * Web address to the reviews page for the location.
     */
    private String reviewsUrl;

    /**
     * Web address to the map for the location.
     */
    private String mapUrl;

    /**
     * The total number of reviews available for this location.
     */
    private int totalReviews = 0;

    /**
     * attribution_text for inclusion below the list of reviews.
     */
    private String attributionText;

    /**
     * The city where the location resides.
     */
    private String city;

    /**
     * The ID of the location in the City Search system.
     */
    private Long id;

    /**
     * Custom message from the business
     */
    private String customerMessage;

    /**
     * Zip Code where the location resides.
     */
    private String postalCode;

    /**
     * The name of the location.
     */
    private String name;

    /**
     * The phone registered to the location including area code.
     */
    private String displayPhoneNumber;

    /**
     * The website for the location.
     */
    private String websiteUrl;

    /**
     * An array of reviews for the location.
     */
    private List<CP_CitySearchReview> reviews;

    /**
     * URL to the reservation page for the location.
     */
    private String reservationUrl;

    /**
     * The A/B bucket value.
     */
    private String bucket;

    /**
     * The order list from the response.
     */
    private List<String> order;

    /**
     * Raw strings copied from the location_info keys of the same names in snake case
     * (listing_profile, click_to_call and so on); each is set only when isValidValue accepts it,
     * otherwise it stays null.
     */
    private String listingProfile;
    private String clickToCall;
    private String listingReview;
    private String partnerMenu;
    private String listingWebsite;
    private String partnerReservation;
    private String offerCallback;
    private String listingMap;
    private String listingDrivingDirections;
    /**
     * Final and set once by the constructor, so every URL this instance tracks carries the same
     * placement value.
     */
    private final String placement;

    /**
     * The only constructor; fromJson passes its own placement argument through. All other fields
     * start null, and totalReviews starts at 0, until a setter or adder fills them.
     */
    public CP_CitySearchLocation(final String placement)
    {
        this.placement = placement;
    }

    public String getWebsiteUrl()
    {
        return websiteUrl;
    }

    /**
     * Builds a tracked URL by adding three query parameters to urlString: the reference id taken
     * from the session id, publisher fixed to checkpoints, and this instance's placement. For
     * example, with session id s1 and placement p, a profile URL gains the parameters s1,
     * checkpoints and p under the tracking names. Parameter order follows the list: reference id,
     * publisher, placement.
     */
    public String fetchWithTracking(final String urlString)
    {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(
                new BasicNameValuePair(CitySearchTrackingParameter.REFERENCE_ID.toString(), getSessionId()));
        params.add(
                new BasicNameValuePair(CitySearchTrackingParameter.PUBLISHER.toString(), "checkpoints"));
        params.add(new BasicNameValuePair(CitySearchTrackingParameter.PLACEMENT.toString(), placement));
        String url;
        try
        {
            // new URL throws MalformedURLException, a subclass of IOException, for a null or
            // unparsable string, so both cases land in the catch below.
            url = Http.buildUri(new URL(urlString), params).toString();
        }
        catch (final IOException e)
        {
            // Fallback returns the plain profile URL without tracking parameters, whatever URL was
            // asked for; it can itself be null if no profile_url was parsed.
            url = getProfileUrl();
        }

        return url;
    }

    /**
     * Tracked profile URL; if profileUrl is null or malformed, the fallback returns the same
     * untracked profileUrl.
     */
    public String fetchProfile()
    {
        return fetchWithTracking(getProfileUrl());
    }

    /**
     * Tracked reservation URL; a null or malformed reservation URL yields the profile URL instead,
     * not null.
     */
    public String fetchReservation()
    {
        return fetchWithTracking(getReservationUrl());
    }

    public void setCity(final String city)
    {
        this.city = city;
    }

    public void setClickToCall(final String clickToCall)
    {
        this.clickToCall = clickToCall;
    }

    public String getCity()
    {
        return city;
    }

    public void setDisplayPhoneNumber(final String displayPhoneNumber)
    {
        this.displayPhoneNumber = displayPhoneNumber;
    }

    public String getName()
    {
        return name;
    }

    public String getCustomerMessage()
    {
        return customerMessage;
    }

    public void setListingMap(final String listingMap)
    {
        this.listingMap = listingMap;
    }

    public void setListingProfile(final String listingProfile)
    {
        this.listingProfile = listingProfile;
    }

    public String getListingProfile()
    {
        return listingProfile;
    }

    public String getListingReview()
    {
        return listingReview;
    }

    public void setMapUrl(final String mapUrl)
    {
        this.mapUrl = mapUrl;
    }

    public String getMenuUrl()
    {
        return menuUrl;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    public List<CP_CitySearchOffer> getOffers()
    {
        return offers;
    }

    public String getPartnerMenu()
    {
        return partnerMenu;
    }

    public String getPartnerReservation()
    {
        return partnerReservation;
    }

    public void setPostalCode(final String postalCode)
    {
        this.postalCode = postalCode;
    }

    public void setProfileUrl(final String profileUrl)
    {
        this.profileUrl = profileUrl;
    }

    @Override
    public String toString()
    {
        // Multi-line dump of the main parsed fields, one per line. The listing and partner
        // strings, bucket, order and placement are not part of it.
        return "\nsessionId=" + sessionId + "\nprofileUrl=" + profileUrl + "\noffers=" + offers
                + "\nstreet="
                + street + "\nmenuUrl=" + menuUrl + "\nstate=" + state + "\nreviewsUrl=" + reviewsUrl
                + "\nmapUrl=" + mapUrl + "\ntotalReviews=" + totalReviews + "\nattributionText="
                + attributionText
                + "\ncity=" + city + "\nid=" + id + "\ncustomerMessage=" + customerMessage
                + "\npostalCode="
                + postalCode + "\nname=" + name + "\ndisplayPhoneNumber=" + displayPhoneNumber
                + "\nwebsiteUrl="
                + websiteUrl + "\nreviews=" + reviews + "\nreservationUrl" + reservationUrl;
    }

    public String getProfileUrl()
    {
        return profileUrl;
    }

    public void setReviewsUrl(final String reviewsUrl)
    {
        this.reviewsUrl = reviewsUrl;
    }

    public void setSessionId(final String sessionId)
    {
        this.sessionId = sessionId;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public String getStreet()
    {
        return street;
    }

    public int getTotalReviews()
    {
        return totalReviews;
    }

    /**
     * Rejects empty strings and the literal text null in any case, because a JSON null read
     * through getString arrives as that text. For example, a value of NULL or an empty string
     * leaves the field unset instead of storing it.
     */
    private static boolean isValidValue(final String value)
    {
        return !TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null");
    }

    public void setAttributionText(final String attributionText)
    {
        this.attributionText = attributionText;
    }

    public void setBucket(final String bucket)
    {
        this.bucket = bucket;
    }

    public String getBucket()
    {
        return bucket;
    }

    public List<String> getOrder()
    {
        return order;
    }

    public void setCustomerMessage(final String customerMessage)
    {
        this.customerMessage = customerMessage;
    }

    public String getClickToCall()
    {
        return clickToCall;
    }

    public void setListingDrivingDirections(final String listingDrivingDirections)
    {
        this.listingDrivingDirections = listingDrivingDirections;
    }

    public String getListingDrivingDirections()
    {
        return listingDrivingDirections;
    }

    public String getListingMap()
    {
        return listingMap;
    }

    public void setListingReview(final String listingReview)
    {
        this.listingReview = listingReview;
    }

    public void setListingWebsite(final String listingWebsite)
    {
        this.listingWebsite = listingWebsite;
    }

    public String getListingWebsite()
    {
        return listingWebsite;
    }

    public void setMenuUrl(final String menuUrl)
    {
        this.menuUrl = menuUrl;
    }

    public String getOfferCallback()
    {
        return offerCallback;
    }

    public void setOfferCallback(final String offerCallback)
    {
        this.offerCallback = offerCallback;
    }

    public void setPartnerMenu(final String partnerMenu)
    {
        this.partnerMenu = partnerMenu;
    }

    public void setPartnerReservation(final String partnerReservation)
    {
        this.partnerReservation = partnerReservation;
    }

    public String getDisplayPhoneNumber()
    {
        return displayPhoneNumber;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public void setReservationUrl(final String reservationUrl)
    {
        this.reservationUrl = reservationUrl;
    }

    public String getReservationUrl()
    {
        return reservationUrl;
    }

    public List<CP_CitySearchReview> getReviews()
    {
        return reviews;
    }

    public void setState(final String state)
    {
        this.state = state;
    }

    public void setStreet(final String street)
    {
        this.street = street;
    }

    public void setWebsiteUrl(final String websiteUrl)
    {
        this.websiteUrl = websiteUrl;
    }

    /**
     * Creates the list on first use, so getOffers returns null rather than an empty list when
     * nothing was added.
     */
    public void addOffer(final CP_CitySearchOffer offer)
    {
        if (offers == null)
        {
            offers = new ArrayList<CP_CitySearchOffer>();
        }

        offers.add(offer);
    }

    public void setTotalReviews(final int totalReviews)
    {
        this.totalReviews = totalReviews;
    }

    public String getAttributionText()
    {
        return attributionText;
    }

    public void setId(final Long id)
    {
        this.id = id;
    }

    /**
     * Same lazy creation as addOffer: getReviews stays null until the first review is added.
     */
    public void addReview(final CP_CitySearchReview review)
    {
        if (reviews == null)
        {
            reviews = new ArrayList<CP_CitySearchReview>();
        }

        reviews.add(review);
    }

    public void setOrder(final List<String> order)
    {
        this.order = order;
    }

    /**
     * Returns null only when location_info is absent. If any step throws JSONException, the error
     * is logged and the location parsed so far is returned with the remaining fields unset. The
     * keys are checked with has before reading, so an absent key simply leaves its field at its
     * default.
     */
    public static CP_CitySearchLocation fromJson(final JSONObject object, final String placement)
    {
        CP_CitySearchLocation location = null;
        JSONArray offerValuesArray;
        JSONArray offerHeaderArray;
        CP_CitySearchOffer offer;
        JSONArray reviewValuesArray;
        JSONArray reviewHeaderArray;
        CP_CitySearchReview review;

        try
        {
            if (object.has("location_info"))
            {
                location = new CP_CitySearchLocation(placement);

                // location_info Object
                JSONObject item = object.getJSONObject("location_info");

                String value;

                // session_id is read before offers because every offer URL goes through
                // fetchWithTracking, which reads the session id at that moment.
                if (item.has("session_id"))
                {
                    value = item.getString("session_id");

                    if (isValidValue(value))
                    {
                        location.setSessionId(value);
                    }
                }

                if (item.has("profile_url"))
                {
                    value = item.getString("profile_url");

                    if (isValidValue(value))
                    {
                        location.setProfileUrl(value);
                    }
                }

                if (item.has("offers"))
                {
                    // item temporarily points at the offers object, which holds a header array of
                    // column names and a data array of rows.
                    item = item.getJSONObject("offers");
                    if (item.has("header") && item.has("data"))
                    {
                        offerHeaderArray = item.getJSONArray("header");
                        offerValuesArray = item.getJSONArray("data");
                        if (offerHeaderArray != null && offerValuesArray != null)
                        {
                            // Each data element is one row aligned with header; parseOffer finds
                            // columns by name and returns null for a row whose length differs from
                            // the header.
                            for (int i = 0; i < offerValuesArray.length(); i++)
                            {
                                // The location is passed in so each offer URL is tracked with this
                                // location's session id and placement.
                                offer = CP_CitySearchOffer.parseOffer(location, offerValuesArray
                                        .getJSONArray(i),
                                        offerHeaderArray);
                                location.addOffer(offer);
                            }
                        }
                    }
                    // Restores item to location_info; without this, every later key would be
                    // looked up in the offers object and never found.
                    item = object.getJSONObject("location_info");
                }

                if (item.has("street"))
                {
                    value = item.getString("street");

                    if (isValidValue(value))
                    {
                        location.setStreet(value);
                    }
                }

                if (item.has("menu_url"))
                {
                    value = item.getString("menu_url");

                    if (isValidValue(value))
                    {
                        location.setMenuUrl(value);
                    }
                }

                if (item.has("state"))
                {
                    value = item.getString("state");

                    if (isValidValue(value))
                    {
                        location.setState(value);
                    }
                }

                if (item.has("reviews_url"))
                {
                    value = item.getString("reviews_url");

                    if (isValidValue(value))
                    {
                        location.setReviewsUrl(value);
                    }
                }

                if (item.has("map_url"))
                {
                    value = item.getString("map_url");

                    if (isValidValue(value))
                    {
                        location.setMapUrl(value);
                    }
                }

                if (item.has("reviews_total"))
                {
                    // optInt gives 0 for a value that cannot be read as a number, so a malformed
                    // count reads as zero instead of throwing.
                    location.setTotalReviews(item.optInt("reviews_total"));
                }

                if (item.has("attribution_text"))
                {
                    value = item.getString("attribution_text");

                    if (isValidValue(value))
                    {
                        location.setAttributionText(value);
                    }
                }

                if (item.has("city"))
                {
                    value = item.getString("city");

                    if (isValidValue(value))
                    {
                        location.setCity(value);
                    }
                }

                if (item.has("id"))
                {
                    // optLong gives 0 for a non-numeric value, so id becomes 0 rather than null;
                    // id stays null only when the key is absent.
                    location.setId(item.optLong("id"));
                }

                if (item.has("customer_message"))
                {
                    value = item.getString("customer_message");

                    if (isValidValue(value))
                    {
                        location.setCustomerMessage(value);
                    }
                }

                if (item.has("postal_code"))
                {
                    value = item.getString("postal_code");

                    if (isValidValue(value))
                    {
                        location.setPostalCode(value);
                    }
                }

                if (item.has("name"))
                {
                    value = item.getString("name");

                    if (isValidValue(value))
                    {
                        location.setName(value);
                    }
                }

                if (item.has("display_phone"))
                {
                    value = item.getString("display_phone");

                    if (isValidValue(value))
                    {
                        location.setDisplayPhoneNumber(value);
                    }
                }

                if (item.has("website_url"))
                {
                    value = item.getString("website_url");

                    if (isValidValue(value))
                    {
                        location.setWebsiteUrl(value);
                    }
                }

                // The reviews table sits under the singular key review and uses the same
                // header/data layout as offers.
                if (item.has("review"))
                {
                    item = item.getJSONObject("review");
                    if (item.has("header") && item.has("data"))
                    {
                        reviewHeaderArray = item.getJSONArray("header");
                        reviewValuesArray = item.getJSONArray("data");
                        if (reviewHeaderArray != null && reviewValuesArray != null)
                        {
                            for (int i = 0; i < reviewValuesArray.length(); i++)
                            {
                                // Unlike offers, reviews get no location reference, so no tracking
                                // is applied to their values.
                                review = CP_CitySearchReview.parseReview(reviewValuesArray
                                        .getJSONArray(i), reviewHeaderArray);
                                location.addReview(review);
                            }
                        }
                    }
                    // Restores item to location_info, as after the offers block, so
                    // reservation_url and the keys after it are read from the right object.
                    item = object.getJSONObject("location_info");
                }

                if (item.has("reservation_url"))
                {
                    value = item.getString("reservation_url");

                    if (isValidValue(value))
                    {
                        location.setReservationUrl(value);
                    }
                }

                if (item.has("listing_profile"))
                {
                    value = item.getString("listing_profile");
                    if (isValidValue(value))
                    {
                        location.setListingProfile(value);
                    }
                }

                if (item.has("click_to_call"))
                {
                    value = item.getString("click_to_call");
                    if (isValidValue(value))
                    {
                        location.setClickToCall(value);
                    }
                }

                if (item.has("listing_review"))
                {
                    value = item.getString("listing_review");
                    if (isValidValue(value))
                    {
                        location.setListingReview(value);
                    }
                }

                if (item.has("partner_menu"))
                {
                    value = item.getString("partner_menu");
                    if (isValidValue(value))
                    {
                        location.setPartnerMenu(value);
                    }
                }

                if (item.has("partner_reservation"))
                {
                    value = item.getString("partner_reservation");
                    if (isValidValue(value))
                    {
                        location.setPartnerReservation(value);
                    }
                }

                if (item.has("listing_website"))
                {
                    value = item.getString("listing_website");
                    if (isValidValue(value))
                    {
                        location.setListingWebsite(value);
                    }
                }

                if (item.has("offer_callback"))
                {
                    value = item.getString("offer_callback");
                    if (isValidValue(value))
                    {
                        location.setOfferCallback(value);
                    }
                }

                if (item.has("listing_map"))
                {
                    value = item.getString("listing_map");
                    if (isValidValue(value))
                    {
                        location.setListingMap(value);
                    }
                }

                if (item.has("listing_driving_directions"))
                {
                    value = item.getString("listing_driving_directions");
                    if (isValidValue(value))
                    {
                        location.setListingDrivingDirections(value);
                    }
                }

                if (item.has("bucket"))
                {
                    value = item.getString("bucket");

                    if (isValidValue(value))
                    {
                        location.setBucket(value);
                    }
                }
            }
            // order sits beside location_info at the top level and is copied only when a location
            // was created. Element order is kept, so an array of two strings A and B becomes a
            // two-item list A, B. optString turns non-string elements into text instead of
            // throwing.
            if (location != null && object.has("order"))
            {
                final JSONArray order = object.getJSONArray("order");
                final List<String> orderStrings = new ArrayList<String>();
                for (int i = 0; i < order.length(); i++)
                {
                    orderStrings.add(order.optString(i));
                }
                location.setOrder(orderStrings);
            }
        }
        catch (final JSONException e)
        {
            // The logged exception is not rethrown, so a caller cannot tell a complete location
            // from a partly parsed one by the return value.
            Logging.reportErrorThrowable(e, "Error parsing CP_CitySearchLocation");
        }

        return location;
    }
}
