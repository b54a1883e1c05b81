/*
 * Builds an offer from one JSON object. Name and image are required, while points and coins are
 * optional longs left null when absent. A missing or JSON-null description becomes an empty
 * string. The offer URL comes from the "url" key, with a {CP_TOKEN} marker replaced by the hex MD5
 * digest of a constant prefix, the base URL, the offer's token and its coins, joined by colons.
 */
package com.bradeza.app.data;

import com.bradeza.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An immutable offer, obtained through CP-Anywhere
 */
public class CP_AnywhereOffer {

	public final String name;
	public final Long points;
	public final Long coins;
	public final String imageUrl;
	public final String url;
	public final String description;
	
	public CP_AnywhereOffer(String name, Long points, Long coins, String imageUrl, String url, String description) {
		this.name = name;
		this.points = points;
		this.coins = coins;
		this.imageUrl = imageUrl;
		this.url = url;
		this.description = description;
	}

	public static CP_AnywhereOffer fromJson(JSONObject o, String baseUrl) throws JSONException, UnsupportedEncodingException, NoSuchAlgorithmException {
		final String name = o.getString("name");
		final Long points;
		if(o.has("points")) {
			points = o.getLong("points");
		} else {
			points = null;
		}
		final Long coins;
		if(o.has("coins")) {
			coins = o.getLong("coins");
		} else {
			coins = null;
		}
		final String description;
		if(o.has("description") && !o.isNull("description")) {
			description = o.getString("description");
		} else {
			description = "";
		}
		final String imageUrl = o.getString("image");
		
		String url = buildUrl(o, baseUrl);
		return new CP_AnywhereOffer(name, points, coins, imageUrl, url, description);
	}
	
	private static String buildUrl(JSONObject o, String baseUrl) throws JSONException, UnsupportedEncodingException, NoSuchAlgorithmException {
		String url = o.getString("url");
		// Only the first {CP_TOKEN} occurrence is replaced; a URL without it is returned unchanged
		// and needs no token or coins keys.
		int tokenIndex = url.indexOf("{CP_TOKEN}");
		if (tokenIndex != -1) {
			//url contains "{CP_TOKEN}" -> need to construct in the valid string
			final String sourceHash = "YOUR_SOURCE_HASH_SECRET";
			final String token = o.getString("token");
			// Read as a string here, so the coins key is required whenever the URL carries the
			// marker; getString throws JSONException if it is absent.
			final String coins = o.getString("coins");
			
			final String raw = sourceHash+":"+baseUrl+":"+token+":"+coins;
			
			final byte[] bytes = raw.getBytes("US-ASCII");
			
			final MessageDigest md5 = MessageDigest.getInstance("MD5");
			
			final byte[] digestBytes = md5.digest(bytes);
			final String tokenStr = StringUtil.toHex(digestBytes);
			
			// Skips the 10 characters of "{CP_TOKEN}": for "a?t={CP_TOKEN}&x=1" tokenIndex is 4,
			// giving "a?t=" plus the digest plus "&x=1".
			url = url.subSequence(0, tokenIndex)+tokenStr+url.substring(tokenIndex+10);
		}
		return url;
	}

}
