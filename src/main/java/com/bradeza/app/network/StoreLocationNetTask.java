package com.bradeza.app.network;

import android.location.Location;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_AnywhereMenuItem;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Get the records of all known locations for a given provider, combined with player-specific status for those locations (eg, is sponsored). */
public class StoreLocationNetTask extends JsonNetworkTask<StoreLocationNetTask.Result>
{

	/** May be null */
	public final String category;
	/** Never null */
	public final String provider;

	protected final Location location;

	public boolean applyResults = true;

	public StoreLocationNetTask(Location location, String networkProvider)
	{
		this(location, networkProvider, null);
	}

	public StoreLocationNetTask(Location location, String provider, String category)
	{
		this.location = location;
		this.provider = provider != null ? provider : "CP";
		this.category = category;
	}

	@Override
	protected Http.Connection buildRequest(ClientState clientState, Result result) throws IOException
	{
		result.searchLocation = location;
		if (location != null)
		{
			Map<String, String> params;
			if("CP".equals(provider)) {
				params= buildLocationParams(4,0, clientState, location);  // Service: NetTask: Function
			} else {
				params = buildLocationParams(4,26, clientState, location);  // Service: NetTask: Function
				params.put("provider", provider);
				params.put("last_update", "132456789");
				if (category != null)
					params.put("cat", category);
			}
			return Http.openConnection(clientState.getPrimaryUrl(), null, params);
		}
		else {
			result.setError("No location fix for opportunity search.", null);
			return null;
		}
	}

	@Override
	public StoreLocationNetTask.Result createResult()
	{
		StoreLocationNetTask.Result result = new StoreLocationNetTask.Result(describe());
		result.task = this;
		result.searchProvider = provider;
		return result;
	}



	@Override
	protected void parseResponse(JSONObject response, CP_Stats stats, StoreLocationNetTask.Result result) throws JSONException
	{
		// Collect Search result locations
		if (stats.isSuccess()) {
			if (response.has("TopHeader")) {
				result.topLocations = Collections.unmodifiableList(parseLocations(response, CP_Location.Type.SPONSORED, "TopHeader", "TopData"));
			}

			if (response.has("NearByHeader")) {
				result.nearbyLocations = Collections.unmodifiableList(parseLocations(response, CP_Location.Type.NORMAL, "NearByHeader", "NearByData"));
			}

			if (response.has("ThirdPartyHeader")) {
				result.thirdPartyLocations = Collections.unmodifiableList(parseLocations(response, CP_Location.Type.CITYSEARCH, "ThirdPartyHeader", "ThirdPartyData"));
			}

			if (response.has("AnywhereHeader")) {
				result.anywhereItems = Collections.unmodifiableList(parseAnywhereItems(response, "AnywhereHeader", "AnywhereData"));
			}
		}
	}

	/** Convenience for parsing JSON array (header is array of String keys; each data record is an array of values) into a list of {@link CP_Location} objects.
	 * @param response the full JSON response received from the server
	 * @param type the CP_Location type to assign to all items in this array
	 * @param headerField the root JSON key of the header array
	 * @param dataField the root JSON key of the array of data items
	 * @return a list of CP_Location objects, possibly empty, never null */
	public static List<CP_Location> parseLocations(JSONObject response, CP_Location.Type type, String headerField, String dataField) throws JSONException
	{
		ArrayList<CP_Location> locations = new ArrayList<>();
		if (response.has(headerField) && response.has(dataField))
		{
			JSONArray headers = response.getJSONArray(headerField);
			JSONArray locationArray = response.getJSONArray(dataField);

			final CP_Location.Field[] headerRefs = new CP_Location.Field[headers.length()];
			for (int h = 0; h < headerRefs.length; h++)
			{
				String key = headers.getString(h);
				try
				{
					headerRefs[h] = Enum.valueOf(CP_Location.Field.class, key);
				}
				catch (IllegalArgumentException iaix)
				{
					if (!CP_Location.uniqueKeys.contains(key))
					{
						CP_Location.uniqueKeys.add(key);
						Logging.reportWarningThrowable(iaix, "Unknown location query \"%s\" header \"%s\"", headerField, key);
					}
					else
					{
						Logging.logWarningWithThrowable(iaix, "Unknown location query \"%s\" header \"%s\"", headerField, key);
					}

					headerRefs[h] = null;
				}
			}

			locations.ensureCapacity(locationArray.length());
			for (int l = 0; l < locationArray.length(); l++)
			{
				try
				{
					JSONArray locationData = locationArray.getJSONArray(l);
					if (locationData.length() == headerRefs.length)
					{
						CP_Location cpLocation = new CP_Location(type);
						for (int ld = 0; ld < headerRefs.length; ld++)
						{
							CP_Location.Field relatedField = headerRefs[ld];
							if (relatedField != null)
								relatedField.applyValue(locationData.getString(ld), cpLocation);
						}
						locations.add(cpLocation);
					}
					else
					{
						Logging.reportWarning("parseLocationArray: Header length vs Record length mismatch, record #%d: %d vs %d", l, headerRefs.length, locationData.length());
					}
				}
				catch (JSONException jx)
				{
					Logging.reportErrorThrowable(jx, "parseLocationArray(..)");
				}
			}
		}
		return locations;
	}

	/** Convenience for parsing JSON array (header is array of String keys; each data record is an array of values) into a list of {@link CP_AnywhereMenuItem} objects.
	 * @param response the full JSON response received from the server
	 * @param headerField the root JSON key of the header array
	 * @param dataField the root JSON key of the array of data items
	 * @return a list of CP_AnywhereMenuItem objects, possibly empty, never null */
	public static List<CP_AnywhereMenuItem> parseAnywhereItems(JSONObject response, String headerField, String dataField) throws JSONException
	{
		ArrayList<CP_AnywhereMenuItem> items = new ArrayList<>();
		if (response.has(headerField) && response.has(dataField))
		{
			JSONArray headers = response.getJSONArray(headerField);
			JSONArray itemArray = response.getJSONArray(dataField);

			final CP_AnywhereMenuItem.Field[] headerRefs = new CP_AnywhereMenuItem.Field[headers.length()];
			for (int h = 0; h < headerRefs.length; h++)
			{
				String key = headers.getString(h);
				try
				{
					headerRefs[h] = Enum.valueOf(CP_AnywhereMenuItem.Field.class, key);
				}
				catch (IllegalArgumentException iaix)
				{
					if (!CP_Location.uniqueKeys.contains(key))
					{
						CP_Location.uniqueKeys.add(key);
						Logging.reportWarningThrowable(iaix, "Unknown Anywhere Listing \"%s\" header \"%s\"", headerField, key);
					}
					else
					{
						Logging.logWarningWithThrowable(iaix, "Unknown Anywhere Listing \"%s\" header \"%s\"", headerField, key);
					}

					headerRefs[h] = null;
				}
			}

			items.ensureCapacity(itemArray.length());

			for (int ai = 0; ai < itemArray.length(); ai++)
			{
				try
				{
					JSONArray lisitingData = itemArray.getJSONArray(ai);
					if (lisitingData.length() == headerRefs.length)
					{
						CP_AnywhereMenuItem menuItem = new CP_AnywhereMenuItem();
						for (int ld = 0; ld < headerRefs.length; ld++)
						{
							CP_AnywhereMenuItem.Field relatedField = headerRefs[ld];
							if (relatedField != null)
								relatedField.applyValue(lisitingData.getString(ld), menuItem);
						}
						if (menuItem.type != CP_AnywhereMenuItem.Type.CLIENT || CP_AnywhereMenuItem.isSupportedAction(menuItem.action))
						{
							items.add(menuItem);
						}
					}
					else
					{
						Logging.reportWarning("parseAnywhereArray: Header length vs Record length mismatch, record #%d: %d vs %d", ai, headerRefs.length, lisitingData.length());
					}
				}
				catch (JSONException jx)
				{
					Logging.reportErrorThrowable(jx, "parseAnywhereArray(..)");
				}
			}
		}
		else
		{
			Logging.logDebugEvent("parseAnywhereArray(..): Missing \"" + headerField + "\" or \"" + dataField + "\". Ignoring..");
		}
		return items;
	}

	public static class Result extends JsonNetworkTask.Result implements Serializable
	{
		private transient StoreLocationNetTask task;
		public transient Location searchLocation;
		public String searchProvider;

		public List<CP_Location> topLocations = null;
		public List<CP_Location> nearbyLocations = null;
		public List<CP_Location> thirdPartyLocations = null;
		public List<CP_AnywhereMenuItem> anywhereItems = null;

		public Result(String taskDescription)
		{
			super(taskDescription);
		}

		@Override
		public void onComplete(ClientState target)
		{
			if(task != null && !task.applyResults)
				return; // Don't automatically apply the results to the state.
			if (topLocations != null)
				target.setTopLocations(topLocations);
			if (nearbyLocations != null)
				target.setNearbyLocations(nearbyLocations);
			if (thirdPartyLocations != null)
				target.putLocations(searchProvider, thirdPartyLocations);
			if (anywhereItems != null)
				target.setAnywhereMenuItems(anywhereItems);
		}

	} // END public class Result extends JsonNetworkTask.Result implements Serializable

} // END public class StoreLocationNetTask extends JsonNetworkTask<StoreLocationNetTask.Result>
