/*
 * Fetches a list of app offers plus an optional featured offer, and stores both on the ClientState
 * when the task completes. buildConnection sends the device model, OS release, locale country and
 * language along with the standard parameters, and also saves the client UUID in userToken.
 * parseResponse passes that token to every CP_AnywhereOffer.fromJson call, so buildConnection must
 * run first on the same instance. Result.onComplete then copies the featured offer and the list
 * into the client state.
 */
package com.bradeza.app.network;

import android.os.Build;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_AnywhereOffer;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppOffersNetTask extends JsonNetworkTask<AppOffersNetTask.Result>
{
    /**
     * Written by buildConnection and read by parseResponse, so it is null until the request has
     * been built.
     */
    String userToken;

    @Override
    protected Http.Connection buildConnection(final ClientState clientState, final Result result) throws IOException
    {
        userToken = clientState.getUuid();
        Map<String, String> data = JsonNetworkTask.buildParams(8, 0, clientState);

        data.put("device_name", Build.MODEL);
        data.put("os_version", Build.VERSION.RELEASE);

        Locale defaultLocale = Locale.getDefault();
        String country = defaultLocale.getCountry();
        data.put("country_code", country);
        String language = defaultLocale.getLanguage();
        data.put("language", language);

        return Http.openConnection(clientState.getPrimaryUrl(), null, data);
    }

    @Override
    protected Result createResult()
    {
        return new Result(this.describe());
    }

    @Override
    protected void parseResponse(JSONObject json, CP_Stats stats, Result result) throws JSONException
    {
        // On a failure status nothing is parsed, so onComplete later passes null for both the
        // featured offer and the list.
        if (stats.isSuccess())
        {
            CP_AnywhereOffer featured = null;

            if(json.has("featured"))
            {
                // If the featured entry fails to parse, the error is reported and featured stays
                // null, while the offers list is still parsed below.
                try
                {
                    JSONArray feature_arr = json.getJSONArray("featured");
                    // Only the first featured entry is used. An empty array leaves featured null,
                    // and extra entries are reported but ignored.
                    if(feature_arr.length() > 0)
                        featured = CP_AnywhereOffer.fromJson(feature_arr.getJSONObject(0), userToken);

                    if(feature_arr.length() > 1)
                    {
                        Logging.reportWarning(this.getClass().getName() + ": Too many features ("+feature_arr.length()+")");
                    }
                }
                catch (JSONException e)
                {
                    Logging.reportWarningThrowable(e, "JSON PARSE ERROR: " + AppOffersNetTask.class.getName() + ": " + "featured");
                }
                catch (UnsupportedEncodingException e)
                {
                    Logging.reportWarningThrowable(e, "JSON PARSE ERROR: " + AppOffersNetTask.class.getName() + ": " + "featured");
                }
                catch (NoSuchAlgorithmException e)
                {
                    Logging.reportWarningThrowable(e, "JSON PARSE ERROR: " + AppOffersNetTask.class.getName() + ": " + "featured");
                }
            }

            List<CP_AnywhereOffer> offers = new ArrayList<CP_AnywhereOffer>();
            // Unlike featured, offers is required. A missing key throws JSONException out of
            // parseResponse before either Result field is set.
            JSONArray offerArr = json.getJSONArray("offers");
            for(int i = 0; i< offerArr.length(); i++)
            {
                // Each offer is parsed in its own try, so one bad entry is reported and skipped
                // while the rest keep their reply order.
                try
                {
                    CP_AnywhereOffer offer = CP_AnywhereOffer.fromJson(offerArr.getJSONObject(i), userToken);
                    offers.add(offer);
                }
                catch (JSONException e)
                {
                    Logging.reportWarningThrowable(e, "JSON PARSE ERROR: " + AppOffersNetTask.class + ": " + "index " + i);
                }
                catch (UnsupportedEncodingException e)
                {
                    Logging.reportWarningThrowable(e, "JSON PARSE ERROR: " + AppOffersNetTask.class + ": " + "index " + i);
                }
                catch (NoSuchAlgorithmException e)
                {
                    Logging.reportWarningThrowable(e, "JSON PARSE ERROR: " + AppOffersNetTask.class + ": " + "index " + i);
                }
            }

            result.featuredOffer = featured;
            // Wrapped read-only, so holders of the Result cannot add or remove offers through this
            // list.
            result.offers = Collections.unmodifiableList(offers);
        }
    }

    public static class Result extends JsonNetworkTask.Result
    {
        public CP_AnywhereOffer featuredOffer;
        public List<CP_AnywhereOffer> offers;

        public Result(final String description)
        {
            super(description);
        }

        @Override
        public void onComplete(ClientState clientState)
        {
            // Also runs when parsing was skipped, and in that case both values passed here are
            // null.
            clientState.setAnywhereOffer(featuredOffer);
            clientState.setAnywhereOffers(offers);
        }
    }
}
