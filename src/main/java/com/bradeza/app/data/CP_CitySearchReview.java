/*
 * Holds one review row from a City Search location response. parseReview matches named columns in
 * a header array to positions in a values row, using the same header/data layout that offers use.
 */
package com.bradeza.app.data;

import com.bradeza.app.Logging;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class CP_CitySearchReview implements Serializable
{
    private String title;

    private String text;

    private String author;

    private String attributionText;

    public void setAttributionText(final String attributionText)
    {
        this.attributionText = attributionText;
    }

    public void setAuthor(final String author)
    {
        this.author = author;
    }

    public void setText(final String text)
    {
        this.text = text;
    }

    public void setTitle(final String title)
    {
        this.title = title;
    }

    /**
     * Returns null when either array is null or their lengths differ. For example, header
     * [review_author, review_title, review_text, attribution_text] with row [a, t, x, r] sets
     * author a, title t, text x and attribution r. A JSONException is logged, and the review
     * filled so far is returned.
     */
    public static CP_CitySearchReview parseReview(final JSONArray valuesArray,
                                                  final JSONArray headerArray)
    {
        CP_CitySearchReview review = null;

        try
        {
            if (headerArray == null
                    || valuesArray == null
                    || headerArray.length() != valuesArray.length())
            {
                return review;
            }

            review = new CP_CitySearchReview();

            String titleExpected = "review_title";
            String textExpected = "review_text";
            String authorExpected = "review_author";
            String attributionExpected = "attribution_text";
            int titleIndex = 0;
            int textIndex = 0;
            int authorIndex = 0;
            int attributionIndex = 0;

            String headerItem;
            // Names match ignoring case, and a repeated header name keeps its last index.
            for (int i = 0; i < headerArray.length(); i++)
            {
                headerItem = headerArray.getString(i);
                if (headerItem.equalsIgnoreCase(titleExpected))
                {
                    titleIndex = i;
                }
                else if (headerItem.equalsIgnoreCase(textExpected))
                {
                    textIndex = i;
                }
                else if (headerItem.equalsIgnoreCase(authorExpected))
                {
                    authorIndex = i;
                }
                else if (headerItem.equalsIgnoreCase(attributionExpected))
                {
                    attributionIndex = i;
                }
            }

            review.setTitle(valuesArray.getString(titleIndex));
            review.setText(valuesArray.getString(textIndex));
            review.setAuthor(valuesArray.getString(authorIndex));
            review.setAttributionText(valuesArray.getString(attributionIndex));
        }
        catch (final JSONException e)
        {
            Logging.reportErrorThrowable(e, "Error parsing CP_CitySearchReview");
        }

        return review;
    }
}
