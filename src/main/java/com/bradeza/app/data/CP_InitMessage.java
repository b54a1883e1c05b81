/*
 * Turns the "mail" array of a startup JSON payload into immutable message objects. parseList walks
 * the array and passes each element with its index to parseEntry. parseEntry builds one message,
 * or returns null when the type cannot be resolved, and parseList leaves those nulls out of the
 * list. The index only labels warnings, so a bad entry can be found in the log.
 */
package com.bradeza.app.data;

import com.bradeza.app.Logging;
import com.bradeza.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CP_InitMessage {

    /**
     * Constants must match the JSON "type" text exactly, because parseEntry resolves it with
     * Enum.valueOf, which is case-sensitive.
     */
    public enum Type {
        WIN, INFO, DAILY, CONNECTION, LOCKOUT, WARN;
    }

    public final Type type;
    public final Long persistId;
    public final int points;
    public final int coins;
    public final String msg;
    public final String url;
    public final String nack;
    public final String header;

    /**
     * Takes nack before url, unlike the field order, so callers must pass the arguments in this
     * parameter order.
     */
    protected CP_InitMessage(final Type type, final Long persistId, final int points,
		final int coins, final String msg, final String nack, final String url, final String header) {
		super();

		this.type = type;
		this.persistId = persistId;
		this.points = points;
		this.coins = coins;
		this.msg = msg;
		this.url = url;
		this.nack = nack;
		this.header = header;
    }

    public static CP_InitMessage parseEntry(JSONObject entry, int index) {
    	final String entryErrorId = CP_InitMessage.class.getName() + " #" + index;

    	// An absent key gives an empty string, which valueOf below rejects, so a missing type and
    	// an unknown type both end in a warning and a null result.
    	String typeString = entry.optString("type");
    	if (typeString == null) {
        	Logging.reportWarning(entryErrorId + ": parse missing type");
    		return null;
    	}

    	Type type;
    	try {
        	type = Type.valueOf(typeString);
    	} catch (IllegalArgumentException e) {
        	Logging.reportWarning(entryErrorId + ": parse missing type");
    		return null;
    	}

    	Long id = JSONUtil.getLong(entry, "persist_id", entryErrorId);
    	int points = entry.optInt("point", 0);
    	int coins = entry.optInt("coin", 0);
        String msg = entry.optString("msg");
        String url = entry.optString("url");
        String nack = entry.optString("nack");
        String header = entry.optString("header");

    	return new CP_InitMessage(type, id, points, coins, msg, nack, url, header);
    }

    /**
     * Returns null when the payload has no "mail" key and an empty list for an empty array. A
     * non-object element makes getJSONObject throw, and that exception goes to the caller. For
     * example, three entries whose second has type "FOO" yield a list of two.
     */
    public static List<CP_InitMessage> parseList(JSONObject init) throws JSONException {
        List<CP_InitMessage> initMailList = null;
        if (init.has("mail")) {
            JSONArray initMailArray = init.getJSONArray("mail");
            int count = initMailArray.length();
            initMailList = new ArrayList<CP_InitMessage>(count);
            for (int i = 0; i < count; i++) {
            	JSONObject entry = initMailArray.getJSONObject(i);
            	CP_InitMessage msg = parseEntry(entry, i);
            	if (msg != null) {
            		initMailList.add(msg);
            	}
    		}
        }

        return initMailList;
    }

}
