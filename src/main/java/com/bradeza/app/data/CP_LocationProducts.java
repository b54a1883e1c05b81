/*
 * Groups a location's products by category name, kept in key order by a TreeMap. getProducts
 * returns either one category's list or, for a null or empty category, a fresh list that joins all
 * categories in key order.
 */
package com.bradeza.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

@SuppressWarnings("serial")
public class CP_LocationProducts implements Serializable {

	public SortedMap<String, List<CP_Product>> productsByCategory = new TreeMap<String, List<CP_Product>>();
	public final long locationId;
	
	public CP_LocationProducts(long locationId) {
		this.locationId = locationId;
	}
	
	/**
	 * A named category returns the map's own list, so changes to it alter this object, and an
	 * unknown category gives null. For example, "a"=[p1] and "b"=[p2,p3] queried with "" give
	 * [p1,p2,p3].
	 */
	public List<CP_Product> getProducts(String category) {
		if (category == null || category.equals("")) {
			List<CP_Product> result = new ArrayList<CP_Product>();
			for (String key : productsByCategory.keySet()) {
				List<CP_Product> productList = productsByCategory.get(key);
				if (productList != null) {
					result.addAll(productList);
				}
			}
			return result;
		} else {
			return productsByCategory.get(category);
		}
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(CP_LocationProducts.class.getSimpleName() + ':');
		for (String category : this.productsByCategory.keySet()) {
			sb.append("\n\t" + category);
			List<CP_Product> products = this.productsByCategory.get(category);
			for (CP_Product product : products) {
				sb.append("\n\t\t" + product);
			}
		}
		
		return sb.toString();
	}

	/**
	 * Leaves locationId at 0 when no location is known.
	 */
	public CP_LocationProducts() {
		this.locationId = 0L;
	}
}
