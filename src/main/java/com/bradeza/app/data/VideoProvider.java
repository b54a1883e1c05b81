/*
 * Loads CP_TvVideo objects from a cptv_video_data.json document held in assets or in the cache
 * directory. The document has a header array naming CP_TvVideo.Field constants and a data array of
 * rows, each a positional array. parseJson resolves the headers to fields once, then builds a
 * fresh CP_TvVideo for every valid row by applying each cell through its column's field. The
 * static unknownHeaders set is shared by all parses, so an unrecognised header is reported only
 * the first time it is seen and merely logged afterwards.
 */
package com.bradeza.app.data;

import android.content.Context;

import com.bradeza.app.Logging;
import com.bradeza.util.JSONUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoProvider {
    public static ArrayList<CP_TvVideo> loadFromAssets(Context context) {
        try {
            // IO or JSON failures from opening or parsing the asset are logged and give null.
            JSONObject json = JSONUtil.parseJSONObject(context.getAssets().open("cptv_video_data.json"));
            return parseJson(json);
        } catch (IOException ex) {
            Logging.reportWarningThrowable(ex, "Failed to load from assets");
        } catch (JSONException ex) {
            Logging.reportWarningThrowable(ex, "Failed to load from assets");
        }

        return null;
    }

    public static ArrayList<CP_TvVideo> loadFromCache(Context context) {
        final File tempDir = context.getCacheDir();
        final File file = new File(tempDir, "cptv_video_data.json");
        // A missing cache file returns null without a warning.
        if (file.exists()) {
            try {
                JSONObject json = JSONUtil.readJSONObject(file);
                return parseJson(json);
            } catch (IOException ex) {
                Logging.reportWarningThrowable(ex, "Failed to load from cache");
            } catch (JSONException ex) {
                Logging.reportWarningThrowable(ex, "Failed to load from cache");
            }
        }

        return null;
    }

    /**
     * Header names already reported. The set persists across calls, so parsing the same document
     * again doesn't report them again.
     */
    private static final Set<String> unknownHeaders = new HashSet<String>();

    // returns null if "data" or "header" is missing
    private static ArrayList<CP_TvVideo> parseJson(JSONObject json) throws JSONException, IOException {
        if (!json.has("data"))
            return null;

        if (!json.has("header"))
            return null;

        JSONArray required_headers = json.getJSONArray("header");
        JSONArray data_items = json.getJSONArray("data");
        // The whole data array is logged, indented one space per level, on every parse.
        Logging.logInfo("JSON", data_items.toString(1));
        // One slot per header column. A slot left null for an unknown name makes that column be
        // skipped in every row.
        CP_TvVideo.Field[] result_schema = new CP_TvVideo.Field[required_headers.length()];
        for (int i = 0; i < result_schema.length; i++) {
            String required_header = required_headers.getString(i);
            try {
                // valueOf needs the exact, case-sensitive constant name, so a header that differs
                // only in case still fails.
                result_schema[i] = CP_TvVideo.Field.valueOf(CP_TvVideo.Field.class, required_header);
            } catch (IllegalArgumentException ex) {
                if (!unknownHeaders.contains(required_header)) {
                    unknownHeaders.add(required_header);
                    Logging.reportWarningThrowable(ex, "Unknown product query header \"%s\"", required_header);
                } else {
                    Logging.logWarningWithThrowable(ex, "Unknown product query header \"%s\"", required_header);
                }
                result_schema[i] = null;
            }
        }

        ArrayList<CP_TvVideo> result_items = new ArrayList<CP_TvVideo>(data_items.length());
        for (int i = 0; i < data_items.length(); i++) {
            // A row that isn't an array throws JSONException outside the row's try. That aborts
            // the whole parse, and the loaders return null.
            JSONArray raw_item = data_items.getJSONArray(i);

            // A row whose length differs from the header count is reported and skipped; for
            // example, a 4-element row under 5 headers.
            if (raw_item.length() != result_schema.length) {
                Logging.reportError(
                        ", item: " + i + ": Invalid record length"
                );
            } else {
                // Declared outside the try so the catch can report which column failed.
                int field = 0;
                try {
                    CP_TvVideo result_item = new CP_TvVideo();
                    for (field = 0; field < result_schema.length; field++) {
                        CP_TvVideo.Field schema_item = result_schema[field];
                        if (schema_item != null) {
                            // A JSONException from any cell drops only this row, and the catch
                            // reports the row and column indexes.
                            schema_item.apply(raw_item.getString(field), result_item);
                        }
                    }

                    // The position is the row's index in data, so skipped rows leave gaps; for
                    // example, rows 0 and 2 remain when row 1 is dropped.
                    result_item.setPosition(i);//Every CP_TvVideo keeps its position in the list
                    result_items.add(result_item);

                } catch (JSONException ex) {
                    Logging.reportError(
                            ", item: " + i + ", field: " + field + ": " + ex
                    );
                }
            }
        }

        // The list can be empty when no row is usable; a null result here means data or header was
        // missing.
        return result_items;
    }
}
