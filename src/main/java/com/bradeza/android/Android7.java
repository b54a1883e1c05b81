/*
 * Reads the platform SDK level once, when the class loads, into two flags. It builds a
 * compatibility helper only when the level is 7 or higher.
 */
package com.bradeza.android;

import android.os.Build;

public class Android7 {

	public static final boolean isVersion7;
	public static final boolean isVersion7OrLater;
	
	private static Object compat;

	static {
		int sdkVersion;
		try {
		  sdkVersion = Integer.parseInt((String) Build.VERSION.class.getField("SDK").get(null));
		} catch (Throwable t) {
			// If the SDK field cannot be read or parsed, the level falls back to 0, so both flags
			// are false.
			sdkVersion = 0;
		}
		isVersion7 = sdkVersion == 7;
		isVersion7OrLater = sdkVersion >= 7;
		
		if (isVersion7OrLater) {
			compat = new Sdk7Compat();			
		} else {
			compat = null;
		}
	}
	
}
