package com.bradeza.app.ui;

import android.view.View;

import com.google.zxing.client.android.camera.CameraOrientation;

/**
 * Turns the camera picture between landscape and portrait: the camera is released and opened again
 * with the other orientation.
 */
public class RotateClickListener implements View.OnClickListener {
	private final LandscapeScannerActivity activity;
	private CameraOrientation orientation = CameraOrientation.LANDSCAPE;

	public RotateClickListener(LandscapeScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		orientation = (orientation == CameraOrientation.LANDSCAPE) ? CameraOrientation.PORTRAIT
				: CameraOrientation.LANDSCAPE;
		ProductCaptureView.releaseCamera();
		activity.productCaptureView.setOrientation(orientation);
		activity.productCaptureView.resume();
	}
}
