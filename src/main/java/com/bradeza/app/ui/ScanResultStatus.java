package com.bradeza.app.ui;

import com.bradeza.app.model.Product;
import com.bradeza.app.model.ScanLocation;

/**
 * What the scan result page shows: where and what was scanned, and the message about it.
 */
public class ScanResultStatus {
	private final ScanLocation location;
	private final String category;
	private final Product product;
	private final String message;

	public ScanResultStatus(ScanLocation location, String category, Product product, String message) {
		this.location = location;
		this.category = category;
		this.product = product;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/** The product, category and store lines shown above the message. */
	public String describeScan() {
		final StringBuilder sb = new StringBuilder();
		if (product != null) {
			sb.append(product).append('\n');
		}
		if (category != null) {
			sb.append(category).append('\n');
		}
		if (location != null) {
			sb.append(location).append('\n');
		}
		return sb.toString();
	}
}
