/*
 * Fetches one location by id and keeps it in the local database. getLocation is the entry point.
 * It looks the id up in the database on the caller's thread, then starts a worker thread that
 * either runs a network task for the listener or hands the listener a Result built from the stored
 * location. parseResponse maps each key of the reply's loc object onto a CP_Location field and
 * saves the outcome, so later getLocation calls for that id take the stored path.
 */
package com.bradeza.app.network;

import android.util.Log;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.app.service.DatabaseManager;
import com.bradeza.util.Http;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CPLocationNetTask extends JsonNetworkTask<CPLocationNetTask.Result>
{	
	private final static String TAG = CPLocationNetTask.class.getName();

	private Long locationId;
	/**
	 * Null until parseResponse builds it. createResult reads it, so a Result created before
	 * parsing starts with no location.
	 */
	private CP_Location location;
	
	public CPLocationNetTask(Long locationId)
	{
		this.locationId = locationId;
	}

	@Override
	protected Http.Connection buildConnection(final ClientState clientState, final Result result) throws IOException 
	{		
		Map<String, String> data = JsonNetworkTask.buildParams(4, 31, clientState);
        data.put("locId", Long.toString(locationId));
        return Http.openConnection(clientState.getPrimaryUrl(), null, data);
	}

	@Override
	protected Result createResult() 
	{
		return new Result(describe(), location);
	}

	@Override
	protected void parseResponse(JSONObject json, CP_Stats stats, Result result) throws JSONException 
	{
		if (json.has("loc")) 
		{
			final JSONObject loc_json = json.getJSONObject("loc");

			// Each fetched location is typed NORMAL whatever the reply says.
			location = new CP_Location(CP_Location.Type.NORMAL);
			Iterable<String> keysIterable = new Iterable<String>() {
				@Override
				public Iterator<String> iterator() {
					return loc_json.keys();
				}
			};

			// iterate through the attributes and apply each one to the location
			for (String key : keysIterable) 
			{
				if (loc_json.has(key)) 
				{
					String val = null;
					try 
					{
						val = loc_json.getString(key);
						if (val == null)
							continue;

						// A key that names no CP_Location.Field makes valueOf throw. The catch
						// logs it and moves on, so one bad attribute never drops the others.
						CP_Location.Field f = CP_Location.Field.valueOf(key);
						f.applyValue(val, location);
					} 
					catch (Exception e) 
					{
						Log.e(TAG, "Error parsing " + key + " with value " + val, e);
					}
				}
			}
			result.setLocation(location);
			// Every fetched location is written to the database, so getLocation finds it there
			// next time.
			saveLocation(location);
		} 
		else
		{
			Logging.reportWarning("No media_info in the JSON");
		}
	}

	/**
	 * Synchronized on the class, like getLocation, so a save never overlaps that method's
	 * database lookup.
	 */
	private static synchronized void saveLocation(CP_Location p_location)
	{
		DatabaseManager 	dbMgr = DatabaseManager.getInstance();
		
		dbMgr.saveLocation(  p_location, p_location.isSponsored());	
	}

    /**
     * The class lock covers only the database lookup and the thread start, not the fetch.
     * Concurrent calls for an uncached id each start their own request.
     */
    public static synchronized void getLocation(final Long locId, final Listener listener)
    {
        final CP_Location foo = DatabaseManager.getInstance().getLocationById(locId);
        Thread thread = new Thread("CPLocationNetTask::getLocation(" + locId + ")")
        {
            @Override
            public void run()
            {
                Log.i(CPLocationNetTask.TAG, "CPLocationNetTask::getLocation thread start");
                if (foo == null)
                {
                    CPLocationNetTask task = new CPLocationNetTask(locId);
                    if (listener != null)
                    {
                        task.addListener(listener);
                    }

                    // Runs on the worker thread, so the caller of getLocation returns before any
                    // network work starts.
                    task.run2(ClientState.getInstance());
                }
                else
                {
                    // The stored location goes straight to the listener's dispatchSuccess, and no
                    // request is made.
                    CPLocationNetTask.Result cachedResult = new CPLocationNetTask.Result("CACHED_RESULT", foo);
                    cachedResult.setLocation(foo);
                    if (listener != null)
                    {
                        listener.dispatchSuccess(cachedResult);
                    }
                }
                Log.i(CPLocationNetTask.TAG, "CPLocationNetTask::getLocation thread end");
            }
        };
        thread.start();
    }

	public static class Result extends JsonNetworkTask.Result 
	{
		private CP_Location location;
		
		public Result(final String description, final CP_Location location)
		{
			super(description);
			this.location = location;
		}

		public void setLocation(CP_Location location) 
		{
			this.location = location;
		}
		
		@Override
		public String toString()
		{
			// Returns empty text when no location is set, and never includes the description.
			StringBuilder sb = new StringBuilder();
			if(location != null)
			{
				sb.append(location.toString());
				sb.append('\n');
			}
			
			return sb.toString();
		}
	}
}
