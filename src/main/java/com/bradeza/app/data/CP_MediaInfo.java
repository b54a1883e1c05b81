/*
 * Pairs a media URL with the impression id reported for it, read from JSON by parse.
 */
package com.bradeza.app.data;

import com.bradeza.app.Logging;

import org.json.JSONException;
import org.json.JSONObject;

public class CP_MediaInfo {
	public final String url;
	public final String impressionId;
	
	public CP_MediaInfo(String url, String impressionId){
		this.url = url;
		this.impressionId = impressionId;
	}
	
	/**
	 * Both keys are required: if either is absent, getString throws, the error is logged and null
	 * is returned, just as for a null argument.
	 */
	public static CP_MediaInfo parse(JSONObject json){
		if(json != null){
			try {
				return new CP_MediaInfo(json.getString("url"), json.getString("impression_id"));
			} catch (JSONException e) {
				Logging.reportErrorThrowable(e, "Error parsing CP_MediaInfo");
			}
		}
		return null;
	}
	
	@Override
	public String toString(){
		return String.format("URL: %s", this.url);
	}
}
