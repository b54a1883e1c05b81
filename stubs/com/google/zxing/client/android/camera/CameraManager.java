// Stands in for the barcode-scanner app's CameraManager (not served; the camera is a device): one manager per process
// that keeps the driver's state (open on a preview surface, previewing); no camera frames arrive.
package com.google.zxing.client.android.camera;

import java.io.IOException;

import android.content.Context;
import android.view.SurfaceHolder;

public final class CameraManager {
	private static CameraManager cameraManager;

	private CameraOrientation orientation;
	private SurfaceHolder surfaceHolder;
	private boolean previewing;

	private CameraManager(CameraOrientation orientation) {
		this.orientation = orientation;
	}

	public static void init(Context context, CameraOrientation orientation) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(orientation);
		} else {
			cameraManager.orientation = orientation;
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (holder == null) {
			throw new IOException("No preview surface for the " + orientation + " camera");
		}
		surfaceHolder = holder;
	}

	public void startPreview() {
		previewing = surfaceHolder != null;
	}

	public void stopPreview() {
		previewing = false;
	}

	public void closeDriver() {
		previewing = false;
		surfaceHolder = null;
	}
}
