/*
 * Immutable pair of a banner image URL and the URL it links to.
 */
package com.bradeza.app.data;

public class CP_Banner {
	
	public final String imageUrl, targetUrl;
	
	public CP_Banner(String imageUrl, String targetUrl) {
		this.imageUrl = imageUrl;
		this.targetUrl = targetUrl;
	}

}
