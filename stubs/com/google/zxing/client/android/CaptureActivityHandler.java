// Stands in for the barcode-scanner app's CaptureActivityHandler (not served): it starts the camera preview and
// redraws the host's viewfinder when created and on each restart_preview message.
package com.google.zxing.client.android;

import android.os.Handler;
import android.os.Message;

import com.bradeza.app.R;
import com.google.zxing.client.android.camera.CameraManager;

public final class CaptureActivityHandler extends Handler {
	private final CaptureHost host;

	public CaptureActivityHandler(CaptureHost host) {
		this.host = host;
		restartPreview();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreview();
		}
	}

	private void restartPreview() {
		final CameraManager cameraManager = CameraManager.get();
		if (cameraManager != null) {
			cameraManager.startPreview();
		}
		host.drawViewfinder();
	}
}
