/*
 * Downloads the full prize catalogue from a fixed URL and turns it into a CP_Prizes object on the
 * task's Result. The reply's data object holds three things: a PRIZE_HEADER array naming fields in
 * column order, CATEGORIES that list shell prize ids per category, and SHELL_PRIZES and
 * REAL_PRIZES tables. Those tables map each id to an array of values in that column order.
 * parseResponse first maps header positions to CP_Prize.Field, then walks categories, the shells
 * inside them and the real prizes inside each shell, filling four collections that become the
 * CP_Prizes. The static CP_Prize.uniqueKeys set is shared across calls and keeps an unknown header
 * name from being reported twice.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.Constants;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_Prize;
import com.bradeza.app.data.CP_Prize_Category;
import com.bradeza.app.data.CP_Prizes;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPrizesNetTask extends JsonNetworkTask<AllPrizesNetTask.Result>
{

    @Override
    protected Http.Connection buildConnection(final ClientState clientState, final AllPrizesNetTask.Result result) throws IOException
    {
        URL url = new URL("http://p1.prizes.example/utl/get_prz_all.php");
        Map<String, String> data = new HashMap<String, String>();
        // Only the app version is sent, under relsno. Unlike the other tasks here, buildParams is
        // not used and the map is passed as the second openConnection argument with a null third,
        // so no client state goes out.
        data.put("relsno", Constants.version);

        return Http.openConnection(url, data , null);
    }

    @Override
    protected Result createResult()
    {
        return new Result(this.describe());
    }

    @Override
    public void parseResponse(JSONObject json, CP_Stats stats, Result tResult) throws JSONException
    {
        // A failure status or a missing data object returns without touching tResult, so prizes
        // stays null and no error is recorded.
        if(!stats.isSuccess() || !json.has("data"))
            return;

        json = json.getJSONObject("data");

        // CATEGORIES, PRIZE_HEADER and REAL_PRIZES are required. SHELL_PRIZES is optional, but
        // without it every shell below is skipped and categories come out with empty lists.
        if (!json.has("CATEGORIES") || !json.has("PRIZE_HEADER") || !json.has("REAL_PRIZES"))
            return;

        JSONObject realPrizes = json.getJSONObject("REAL_PRIZES");
        JSONObject shellPrizes = null;
        if (json.has("SHELL_PRIZES"))
        {
            shellPrizes = json.getJSONObject("SHELL_PRIZES");
        }
        JSONArray rawCategories = json.getJSONArray("CATEGORIES");

        // Headers
        if (!json.has("PRIZE_HEADER"))
            return;
        JSONArray headers = json.getJSONArray("PRIZE_HEADER");
        // fieldOrder[j] names the Field that the j-th value of every prize array fills, and a null
        // entry marks a column to skip. For example, headers [A, B] where only A names a Field
        // give [Field A, null].
        CP_Prize.Field[] fieldOrder = new CP_Prize.Field[headers.length()];
        for (int i = 0; i < fieldOrder.length; i++)
        {
            String f = headers.getString(i);
            try
            {
                fieldOrder[i] = CP_Prize.Field.valueOf(f);
            }
            catch (IllegalArgumentException e)
            {
                // Only the first sighting of an unknown header name is reported. Repeats are just
                // logged, because uniqueKeys remembers every name already seen.
                if (!CP_Prize.uniqueKeys.contains(f))
                {
                    CP_Prize.uniqueKeys.add(f);
                    Logging.reportWarningThrowable(e, "Unknown prize query \"%s\" header \"%s\"", "PRIZE_HEADER", f);
                }
                else
                {
                    Logging.logWarningWithThrowable(e, "Unknown prize query \"%s\" header \"%s\"", "PRIZE_HEADER", f);
                }
                fieldOrder[i] = null;
            }
        }

        // prizes maps every shell and real prize id to its object, so a later parse of the same id
        // replaces the earlier one. catPrizes keys shell lists by lowercased category name,
        // tagPrizes keys real-prize lists by shell and category id, and cats keeps categories in
        // reply order.
        Map<String, CP_Prize> prizes = new HashMap<String, CP_Prize>();
        Map<String, List<CP_Prize>> catPrizes = new HashMap<String, List<CP_Prize>>();
        Map<String, List<CP_Prize>> tagPrizes = new HashMap<String, List<CP_Prize>>();
        List<CP_Prize_Category> cats = new ArrayList<CP_Prize_Category>();
        // Both arrays must be non-empty. Otherwise the else branch records an error.
        if (rawCategories.length() > 0 && fieldOrder.length > 0)
        {
            for (int i = 0; i < rawCategories.length(); i++)
            {
                JSONObject category = rawCategories.getJSONObject(i);
                String catId = category.getString("CAT_ID");
                String catName = category.getString("CAT_NAME");
                if (catId == null) { continue; }
                if (catName == null) { catName = "Unknown Category"; }

                CP_Prize_Category catObj = new CP_Prize_Category(catId, catName);

                // A category without its own SHELL_PRIZES array is dropped entirely and lands in
                // neither cats nor catPrizes.
                if (category.has("SHELL_PRIZES"))
                {
                    JSONArray shellprizes = category.getJSONArray("SHELL_PRIZES");

                    List<CP_Prize> prizeList = new ArrayList<CP_Prize>(shellprizes.length());
                    for(int k = 0; k< shellprizes.length(); k++)
                    {
                        JSONObject rawPrizeInfo = shellprizes.getJSONObject(k);

                        if(!rawPrizeInfo.has("PRIZE_ID"))
                            continue;

                        String shellPrizeId = rawPrizeInfo.getString("PRIZE_ID");

                        // A shell id missing from the top-level SHELL_PRIZES table is skipped
                        // silently, so a shell appears only if both lists name it.
                        if(shellPrizes== null || !shellPrizes.has(shellPrizeId))
                            continue;

                        JSONArray rawShellPrizeData = shellPrizes.getJSONArray(shellPrizeId);
                        
                        CP_Prize shell = new CP_Prize();
                        // Values are read by position, so each data array must reach every column
                        // that has a known Field. A shorter array makes getString throw, which
                        // aborts the whole parse.
                        for (int j = 0; j < fieldOrder.length; j++)
                        {
                            CP_Prize.Field f = fieldOrder[j];

                            if(f!= null)
                            {
                                String value = rawShellPrizeData.getString(j);
                                // A JSON null read through getString arrives as the text "null",
                                // so it counts as absent. Only fields whose htmlAllowed flag is
                                // false report it.
                                if (value == null || value.equals("null"))
                                {
                                    if (!f.htmlAllowed)
                                    {
                                        Logging.reportWarning("Prize "+i+": Unexpected null in " + f);
                                    }
                                }
                                else
                                {
                                    f.applyValue(value, shell);
                                }
                            }
                        }

                        // A shell prize lists the ids of its real prizes, which are parsed and related here
                        if(rawPrizeInfo.has("REAL_PRIZES"))
                        {
                            // Each listed real prize is parsed again for every shell that names
                            // it. A real prize shared by two shells becomes two objects, and
                            // prizes keeps the later one.
                            JSONArray rawRealPrizes = rawPrizeInfo.getJSONArray("REAL_PRIZES");

                            List<CP_Prize> prizeList2 = new ArrayList<CP_Prize>(rawRealPrizes.length());

                            for(int l = 0; l< rawRealPrizes.length(); l++)
                            {
                                String realPrizeId = rawRealPrizes.getString(l);

                                if(realPrizes== null || !realPrizes.has(realPrizeId))
                                    continue;

                                JSONArray rawRealPrizeData = realPrizes.getJSONArray(realPrizeId);

                                CP_Prize realPrize = new CP_Prize();
                                for (int j = 0; j < fieldOrder.length; j++)
                                {
                                    CP_Prize.Field f = fieldOrder[j];

                                    if(f!= null)
                                    {
                                        String value = rawRealPrizeData.getString(j);
                                        if (value == null || value.equals("null"))
                                        {
                                            if (!f.htmlAllowed)
                                            {
                                                Logging.reportWarning("Prize "+i+": Unexpected null in " + f);
                                            }
                                        }
                                        else
                                        {
                                            f.applyValue(value, realPrize);
                                        }
                                    }
                                }

                                prizes.put(realPrizeId, realPrize);
                                prizeList2.add(realPrize);
                            }

                            // The char '_' is appended as text, so shell id 12 in category 4 gives
                            // the key 12_4. A shell listed in two categories therefore gets two
                            // keys.
                            String key = shellPrizeId + '_' + catId;
                            tagPrizes.put(key, prizeList2);
                        }

                        // The shell is recorded even when it lists no real prizes, and in that
                        // case it has no tagPrizes entry.
                        prizes.put(shellPrizeId, shell);
                        prizeList.add(shell);
                    }

                    // Category names that differ only in case share one key, and the later
                    // category's list replaces the earlier one.
                    String catKey = catName.toLowerCase();
                    catPrizes.put(catKey, prizeList);

                    cats.add(catObj);
                }

            }
            tResult.prizes = new CP_Prizes(prizes, catPrizes, tagPrizes, cats);
        }
        else
        {
            // Reached when CATEGORIES or PRIZE_HEADER is an empty array. The error goes on the
            // Result and prizes stays null.
            tResult.setError(null, new IllegalStateException("Missing  PRIZE_HEADER"));
        }

    }

    public static class Result extends JsonNetworkTask.Result
    {
        /**
         * Set only by parseResponse, and null whenever parsing returned early or failed.
         */
        CP_Prizes prizes;

        public Result(final String description)
        {
            super(description);
        }

        public CP_Prizes getPrizes()
        {
            return this.prizes;
        }

        @Override
        public String toString()
        {
            return super.toString() + ", prizes=" + this.prizes;
        }
    }
}
