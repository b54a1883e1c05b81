package com.bradeza.android;

import android.hardware.Camera;

/**
 * The API 8 (Android 2.2) calls; Android8 calls them only on API 8 or later.
 */
public class Sdk8Compat {

	/** Turns the camera's preview picture clockwise by the given degrees (0, 90, 180 or 270). */
	public static void rotate(Camera camera, int degrees) {
		camera.setDisplayOrientation(degrees);
	}
}
