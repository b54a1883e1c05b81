/*
 * Menu entry whose public fields are filled one key at a time through Field.applyValue, plus a
 * fixed list of action names the client handles.
 */
package com.bradeza.app.data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class CP_AnywhereMenuItem implements Serializable {

	
	private static List<String> supportedActions = Arrays.asList( new String[] { "DOWNLOAD_APPS","REFER_FRIEND","SCAN_AT_HOME","ADCOLONY_VIDEO", "TAPJOY_CONNECT","APPCIRCLE_CLIPS" });

	/**
	 * Exact, case-sensitive membership test; null returns false because the list holds no null.
	 */
	public static boolean isSupportedAction(String action) {
		return supportedActions.contains(action);
	}
	
	public enum Type { CLIENT, WEB }
	
	public String title = "";
	public String description = "";
	public int points = 0;	
	public int coins = 0;
	public Type type = Type.CLIENT;
	public String action = "";
	public boolean starred = false;
	public String icon = "";
	
	public enum Field {
		title,
		description,
		type,
		action,
		coin,
		point,
		star,
		icon;
		
		public void applyValue(String value,CP_AnywhereMenuItem item) {
			
			// The text "null" becomes a real null. The string fields store it as is, type and star
			// then throw NullPointerException, and coin and point throw NumberFormatException from
			// Integer.parseInt.
			if("null".equals(value)) {
				value = null;
			}
			
			switch(this) {
			case title:
				item.title = value;
				break;
			case description:
				item.description = value;
				break;
			case type:
				// An unrecognised type such as "APP" leaves the current type unchanged.
				if(value.equalsIgnoreCase("CLIENT"))
					item.type = Type.CLIENT;
				else if(value.equalsIgnoreCase("WEB"))
					item.type = Type.WEB;
				break;
			case action:
				item.action = value;
				break;
			case coin:
				item.coins = Integer.parseInt(value);
				break;
			case point:
				item.points = Integer.parseInt(value);
				break;
			case star:
				// Only "1" stars the item; "true" or "2" set starred to false.
				item.starred = value.equalsIgnoreCase("1") ? true : false;
				break;
			case icon:
				item.icon = value;
				break;
			}
		}
	}
	
}
