/*
 * Product model that moves between JSON and fields. fromJson fills a product from a response
 * object and toJson writes it back under the same keys, skipping null fields, so keys absent on
 * input stay absent on output except value.
 */
package com.nortafen.m2mss.data.models;

import com.nortafen.m2m.internal.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class M2MProduct {

    private static final String TAG = "inmarket." + M2MProduct.class.getSimpleName();

    private String productId;

    private String name;
    private String description;
    private String icon;
    private String image;
    private String minAge;
    private String value;
    private String url;

    private ArrayList upc;

    /**
     * Returns null when product_id is absent or cannot be read. If a later UPC entry throws
     * JSONException, the product built so far is returned with a partial upc list.
     */
    public static M2MProduct fromJson(JSONObject json) {
        M2MProduct lastDecision = null;

        if (json.has("product_id")) {
            try {
                String product_id = json.getString("product_id");
                lastDecision = new M2MProduct(product_id);

                lastDecision.name = json.optString("name", null);
                lastDecision.description = json.optString("description", null);
                lastDecision.icon = json.optString("icon", null);
                lastDecision.image = json.optString("image", null);
                lastDecision.minAge = json.optString("min_age", null);
                // Unlike the other fields, value falls back to "0", so a parsed product always
                // carries a value key in toJson.
                lastDecision.value = json.optString("value", "0");
                lastDecision.url = json.optString("url", null);

                // upc stays null when the key is missing or not an array; an empty array gives an
                // empty list, which toJson writes as an empty array.
                JSONArray upcJArray = json.optJSONArray("upc");
                if (upcJArray != null) {
                    lastDecision.upc = new ArrayList();
                    for (int i = 0; i < upcJArray.length(); i++) {
                        lastDecision.upc.add(upcJArray.getString(i));
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Log.general.warn("inmarket.M2M", "No key for LocationId");
        }
        return lastDecision;
    }

    public M2MProduct(String id) {
        productId = id;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }

    public ArrayList getUpc() {
        return upc;
    }

    public JSONObject toJson() {
        JSONObject answer = new JSONObject();
        try {
            // productId is null only if the public constructor received null; fromJson always sets
            // it from getString.
            if (productId != null) answer.put("product_id", productId);
            if (name != null) answer.put("name", name);
            if (description != null) answer.put("description", description);
            if (icon != null) answer.put("icon", icon);
            if (image != null) answer.put("image", image);
            if (minAge != null) answer.put("min_age", minAge);
            if (value != null) answer.put("value", value);
            if (url != null) answer.put("url", url);

            if (upc != null) {
                answer.put("upc", new JSONArray(upc));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answer;
    }
}
