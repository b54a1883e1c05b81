/*
 * Holds one offer row from a City Search location response. parseOffer matches named columns in a
 * header array to positions in a values row. It sends the offer URL through the owning location's
 * fetchWithTracking, so the stored URL carries that location's tracking parameters.
 */
package com.bradeza.app.data;

import com.bradeza.app.Logging;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class CP_CitySearchOffer implements Serializable
{
    /**
     * A short headline for the offer. This is a basic description of what the
     * offer entails. Free meal, $5 off, 50% off, etc.
     */
    private String text;

    /**
     * A longer description for the offer.
     */
    private String description;

    /**
     * The offer URL with the tracking parameters appended.
     */
    private String url;

    /**
     * The Expiration date of the offer.
     */
    private String expirationDate;

    public CP_CitySearchOffer()
    {
    }

    public String getDescription()
    {
        return description;
    }

    public String getText()
    {
        return text;
    }

    public void setText(final String text)
    {
        this.text = text;
    }

    public void setUrl(final String url)
    {
        this.url = url;
    }

    public void setDescription(final String description)
    {
        this.description = description;
    }

    public void setExpirationDate(final String expirationDate)
    {
        this.expirationDate = expirationDate;
    }

    public String getUrl()
    {
        return url;
    }

    /**
     * Returns null when either array is null or their lengths differ, and logs a JSONException,
     * returning the offer filled so far. For example, header [offer_url, offer_text,
     * offer_description, offer_expiration_date] with row [u, t, d, e] gives url from index 0, text
     * t, description d and expiration e.
     */
    public static CP_CitySearchOffer parseOffer(final CP_CitySearchLocation mLocation,
                                                final JSONArray valuesArray,
                                                final JSONArray headerArray)
    {
        CP_CitySearchOffer offer = null;

        try
        {
            if (headerArray == null
                    || valuesArray == null
                    || headerArray.length() != valuesArray.length())
            {
                return offer;
            }

            offer = new CP_CitySearchOffer();

            final String offerTextTag = "offer_text";
            final String offerDescriptionTag = "offer_description";
            final String offerURLTag = "offer_url";
            final String offerExpDate = "offer_expiration_date";

            int offerTextIndex = 0;
            int offerDescriptionIndex = 0;
            int offerURLIndex = 0;
            int offerExpDateIndex = 0;
            String headerItem;
            // Header names match ignoring case, and if a name appears twice the later index wins.
            for (int i = 0; i < headerArray.length(); i++)
            {
                headerItem = headerArray.getString(i);
                if (headerItem.equalsIgnoreCase(offerTextTag))
                {
                    offerTextIndex = i;
                }
                else if (headerItem.equalsIgnoreCase(offerDescriptionTag))
                {
                    offerDescriptionIndex = i;
                }
                else if (headerItem.equalsIgnoreCase(offerURLTag))
                {
                    offerURLIndex = i;
                }
                else if (headerItem.equalsIgnoreCase(offerExpDate))
                {
                    offerExpDateIndex = i;
                }
            }

            offer.setText(valuesArray.getString(offerTextIndex));
            offer.setDescription(valuesArray.getString(offerDescriptionIndex));
            // Stored through the location's tracking, so a URL that does not parse becomes the
            // location's plain profile URL.
            offer.setUrl(mLocation.fetchWithTracking(valuesArray.getString(offerURLIndex)));
            offer.setExpirationDate(valuesArray.getString(offerExpDateIndex));
        }
        catch (final JSONException e)
        {
            Logging.reportErrorThrowable(e, "Error parsing CP_CitySearchOffer");
        }

        return offer;
    }
}
