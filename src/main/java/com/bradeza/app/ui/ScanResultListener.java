package com.bradeza.app.ui;

import android.graphics.Bitmap;

/**
 * Told by ProductCaptureView of each decoded barcode: its text and the camera picture it was read
 * from.
 */
public interface ScanResultListener {
	void onScanResult(String text, Bitmap barcode);
}
