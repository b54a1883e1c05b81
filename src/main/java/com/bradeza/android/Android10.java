/*
 * Reads the platform SDK level once, when the class loads, into two public flags. It builds a
 * compatibility helper only when the level is 10 or higher.
 */
package com.bradeza.android;

import android.os.Build;

public class Android10 {

	public static final boolean isVersion10;
	public static final boolean isVersion10OrLater;
	
	private static Object compat;

	static {
		int sdkVersion;
		try {
		  sdkVersion = Integer.parseInt((String) Build.VERSION.class.getField("SDK").get(null));
		} catch (Throwable t) {
			// Any failure to read or parse the SDK field leaves the level at 0, so both flags end
			// up false.
			sdkVersion = 0;
		}
		isVersion10 = sdkVersion == 10;
		isVersion10OrLater = sdkVersion >= Build.VERSION_CODES.GINGERBREAD_MR1;
		
		if (isVersion10OrLater) {
			compat = new Sdk10Compat();			
		} else {
			compat = null;
		}
	}
	
}
