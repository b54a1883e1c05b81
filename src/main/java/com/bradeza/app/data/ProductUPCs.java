/*
 * Holds regular-expression lists keyed by the long parsed from each key of a product_upc JSON
 * object. The JSON is read from a document in the app's assets or in its cache directory. Both
 * loaders pass the parsed root to parseJson, log IO or JSON failures as warnings, and then return
 * null. The map and every pattern list are wrapped unmodifiable, so a loaded instance can't change
 * through them.
 */
package com.bradeza.app.data;

import android.content.Context;

import com.bradeza.app.Logging;
import com.bradeza.util.JSONUtil;
import com.bradeza.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductUPCs {
    private final Map<Long, List<Pattern>> upcPatterns;

    private ProductUPCs(Map<Long, List<Pattern>> upcPatterns) {
        // The outer map is wrapped here; parseJson wraps each inner list itself.
        this.upcPatterns = Collections.unmodifiableMap(upcPatterns);
    }

    public static ProductUPCs loadFromAssets(Context context) {
        try {
            // Any IOException or JSONException while opening or parsing the asset becomes a logged
            // warning and a null return.
            return parseJson(JSONUtil.parseJSONObject(context.getAssets().open("product_upcs.json")));
        } catch (IOException ex) {
            Logging.reportWarningThrowable(ex, "Failed to load from assets");
        } catch (JSONException ex) {
            Logging.reportWarningThrowable(ex, "Failed to load from assets");
        }

        return null;
    }

    public static ProductUPCs loadFromCache(Context context) {
        final File tempDir = context.getCacheDir();
        final File file = new File(tempDir, "product_upcs.json");
        // A missing cache file returns null without logging anything, unlike a file that fails to
        // read or parse.
        if (file.exists()) {
            try {
                return parseJson(JSONUtil.readJSONObject(file));
            } catch (IOException ex) {
                Logging.reportWarningThrowable(ex, "Failed to load from cache");
            } catch (JSONException ex) {
                Logging.reportWarningThrowable(ex, "Failed to load from cache");
            }
        }

        return null;
    }

    // Entries and patterns that fail to parse are skipped silently
    private static ProductUPCs parseJson(JSONObject jsonRoot) throws JSONException, IOException {
        // A root without product_upc throws JSONException to the loader, which returns null. Every
        // failure below this point affects only one entry.
        JSONObject product_upcs = jsonRoot.getJSONObject("product_upc");
        Map<Long, List<Pattern>> result = new HashMap<Long, List<Pattern>>();
        for (Iterator<?> key_it = product_upcs.keys(); key_it.hasNext();) {
            Object raw_key = key_it.next();
            try {
                // A key that isn't a whole number, for example "12a", makes toLong throw
                // IOException, and that entry is dropped entirely.
                Long key = toLong(raw_key);
                JSONArray required_headers = product_upcs.getJSONArray((String) raw_key);
                List<Pattern> values = new ArrayList<Pattern>(required_headers.length());
                for (int i = 0; i < required_headers.length(); i++) {
                    required_headers.get(i);
                    try {
                        // An element that getString rejects, or an invalid regex such as "[", is
                        // skipped. PatternSyntaxException is a RuntimeException. The rest of the
                        // array is kept.
                        values.add(Pattern.compile(required_headers.getString(i)));
                    } catch (JSONException ex) {
                    } catch (RuntimeException ex) {
                    }
                }
                // An entry whose patterns all failed still maps to an empty unmodifiable list.
                result.put(key, Collections.unmodifiableList(values));
            } catch (JSONException ex) {
            } catch (IOException ex) {
            } catch (RuntimeException ex) {
            }
        }

        return new ProductUPCs(result);
    }

    /**
     * Accepts a String parsed in base 10 or any Number truncated by longValue; any other type
     * throws IOException. A null value throws NullPointerException at getClass. parseJson's
     * RuntimeException catch drops that entry as well.
     */
    private static Long toLong(Object value) throws IOException {
        if (value instanceof String) {
            String str = (String) value;
            try {
                return Long.parseLong(str);
            } catch (NumberFormatException e) {
                throw new IOException("Failed to parse " + StringUtil.quote(str));
            }
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else {
            throw new IOException("Unsupported class " + value.getClass().toString());
        }
    }

}
