package com.bradeza.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bradeza.app.model.ScannedUpc;

/**
 * Ends the scanner with the scanned code: the result carries the upc, the product and location the
 * scanner was started for, and the intent's category.
 */
public class ProductResultHandler implements ScanResultListener {
	private final LandscapeScannerActivity activity;

	public ProductResultHandler(LandscapeScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScanResult(String text, Bitmap barcode) {
		ProductCaptureView.releaseCamera();
		final Intent data = new Intent();
		data.putExtra("upc", new ScannedUpc(text));
		data.putExtra("product", activity.product);
		data.putExtra("location", activity.location);
		data.putExtra("category", activity.getIntent().getStringExtra("category"));
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
