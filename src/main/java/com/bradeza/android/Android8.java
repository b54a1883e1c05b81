/*
 * Reads the SDK level once, when the class loads, into two flags. These flags decide whether the
 * helper is built and whether camera rotation runs.
 */
package com.bradeza.android;

import android.hardware.Camera;
import android.os.Build;

public class Android8 {

	public static final boolean isVersion8;
	public static final boolean isVersion8OrLater;
	
	private static Object compat;

	static {
		int sdkVersion;
		try {
		  sdkVersion = Integer.parseInt((String) Build.VERSION.class.getField("SDK").get(null));
		} catch (Throwable t) {
			sdkVersion = 0;
		}
		isVersion8 = sdkVersion == 8;
		isVersion8OrLater = sdkVersion >= Build.VERSION_CODES.FROYO;
		
		if (isVersion8OrLater) {
			compat = new Sdk8Compat();			
		} else {
			compat = null;
		}
	}
	
	/**
	 * Does nothing below API level 8 (FROYO). Otherwise it passes the camera and a rotation of 90
	 * to Sdk8Compat.rotate.
	 */
	public static void rotateCamera(Camera camera) {
		if (isVersion8OrLater) {
	    Sdk8Compat.rotate(camera, 90);
		}
	}
	
}
