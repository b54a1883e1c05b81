/*
 * Fetches the product catalogue for one location from the primary URL and builds a
 * CP_LocationProducts grouped by category. The reply holds a header array of column names and, for
 * each category, an array of rows whose cells line up with those columns by position.
 * parseResponse maps each column name to a CP_Product.Field once, then applies every row's cells
 * through those fields. Nothing is parsed unless the stats report success. A row with the wrong
 * length or a bad cell is reported and skipped rather than failing the whole list.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_LocationProducts;
import com.bradeza.app.data.CP_Product;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListNetTask extends JsonNetworkTask<ProductListNetTask.Result> {
    public static class Result extends JsonNetworkTask.Result {
        /**
         * Stays null when the stats report failure or when either top-level section is missing.
         */
        public CP_LocationProducts products = null;

        public Result(String taskDesc) {
            super(taskDesc);
        }
    }

    /**
     * Static, so it is shared by all instances: the first time an unknown column name is seen it
     * is reported, and after that it is only logged.
     */
    private static final Set<String> unknownHeaders = new HashSet<String>();

    /**
     * Sent as the loc parameter and also used as the id of the resulting CP_LocationProducts.
     */
    long locationId;

    @Override
    protected Http.Connection buildConnection(ClientState clientState, Result result) throws IOException {
        Map<String, String> params = buildParams(4, 6, clientState);
        params.put("loc", String.valueOf(locationId));
        return Http.openConnection(clientState.getPrimaryUrl(), null, params);
    }

    @Override
    protected Result createResult() {
        return new Result(describe());
    }

    @Override
    protected void parseResponse(JSONObject root, CP_Stats stats, Result result) throws JSONException {
        if(stats.isSuccess()) {
            if(!root.has("ProductData") || !root.has("ProductHeader")) {
                result.setError("Missing \"ProductHeader\" or \"ProductData\"", null);
                return;
            }

            JSONObject headerData = root.getJSONObject("ProductHeader");
            final JSONArray categoryNames = headerData.getJSONArray("CategoryName");
            final JSONObject productData = root.getJSONObject("ProductData");
            Logging.logDebugWithTag("JSON", "%s", productData.toString(1));
            // One slot per header column; a null slot marks a column with no matching Field, and
            // its cells are then skipped.
            final CP_Product.Field[] productFields = new CP_Product.Field[categoryNames.length()];
            for(int i = 0; i < productFields.length; ++i) {
                String header = categoryNames.getString(i);
                try {
                    // Enum.valueOf needs an exact, case-sensitive match with a Field constant
                    // name; otherwise it throws IllegalArgumentException.
                    CP_Product.Field field = Enum.valueOf(CP_Product.Field.class, header);
                    productFields[i] = field;
                } catch(IllegalArgumentException e) {
                    if(!unknownHeaders.contains(header)) {
                        unknownHeaders.add(header);
                        Logging.reportWarningThrowable(e, "Unknown product query header \"%s\"", header);
                    } else {
                        Logging.logWarningWithThrowable(e, "Unknown product query header \"%s\"", header);
                    }
                    productFields[i] = null;
                }
            }

            CP_LocationProducts products = new CP_LocationProducts(locationId);
            JSONArray categories = productData.names();
            // names() is null when there are no categories
            for(int categoryIndex = 0; categories != null && categoryIndex < categories.length(); ++categoryIndex) {
                String category = categories.getString(categoryIndex);
                JSONArray items = productData.getJSONArray(category);
                List<CP_Product> categoryProducts = new ArrayList<CP_Product>(items.length());
                for(int itemIndex = 0; itemIndex < items.length(); ++itemIndex) {
                    JSONArray fields = items.getJSONArray(itemIndex);
                    // A row must have exactly as many cells as there are header columns; for
                    // example, with 5 headers a 4-cell row is dropped.
                    if(fields.length() != productFields.length) {
                        Logging.reportError("Category: " + items + ", item: " + itemIndex + ": Invalid record length");
                        continue;
                    }
                    // Declared outside the try so that the catch can report which cell failed.
                    int fieldIndex = 0;
                    try {
                        CP_Product product = new CP_Product();
                        for (fieldIndex = 0; fieldIndex < productFields.length; ++fieldIndex) {
                            CP_Product.Field field = productFields[fieldIndex];
                            if(field == null) {
                                continue;
                            }
                            String value = fields.getString(fieldIndex);
                            field.apply(value, product);
                        }
                        // Added only when every mapped cell applied; a JSONException in any cell
                        // drops the whole product.
                        categoryProducts.add(product);
                    } catch (JSONException e) {
                        Logging.reportError("Category: " + items + ", item: " + itemIndex + ", field: " + fieldIndex + ": " + e);
                    }
                }
                // A category is stored even when all its rows were dropped, leaving an empty list.
                products.productsByCategory.put(category, categoryProducts);
            }
            result.products = products;
        }
    }
}
