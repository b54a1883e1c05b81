/*
 * Holds one tip for a location, with its text, an image URL and a display-time message, each set
 * by key through Field.applyValue.
 */
package com.bradeza.app.data;

import com.bradeza.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class CP_LocationTip {
	
	/**
	 * Constant names match the incoming keys; tips fills tipText, and every value is stored as
	 * given, including null.
	 */
	public enum Field {
		dtime_msg, url_image, tips;
		
		public void applyValue(String value, CP_LocationTip locationTip) {
			switch(this) {
			case dtime_msg:
				locationTip.dtimeMsg = value;
				break;
			case url_image:
				locationTip.urlImage = value;
				break;
			case tips:
				locationTip.tipText = value;
				break;
			default:
				break;
			}
		}
	}
	
    public static final Set<String> uniqueTexts = new HashSet<String>();

    public String dtimeMsg;
    public String urlImage;
    public String tipText;

	@Override
	public String toString() {
		return CP_LocationTip.class.getSimpleName() +
			": tip_text=" + StringUtil.quote(tipText) +
			", dtime_msg=" + StringUtil.quote(dtimeMsg) +
			", url_image=" + StringUtil.quote(urlImage);
	}

}
