/*
 * Decides when to start a scan for nearby store locations, and loads earlier results from a local
 * cache. checkLocationQuery copies the connection, initialization and fix state from ClientState
 * into fields, then calls queryNearbyLocations if a query was requested or if the device has moved
 * far enough and enough time has passed. queryNearbyLocations starts a ScanSense scan and the
 * beacon monitor. initialize must run first, since queryNearbyLocations reads the fix provider it
 * stores. Cached results come from the database on a background thread, or from a file, and both
 * reach resultHandler, which completes them against the client state.
 */
package com.bradeza.app.service;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.bradeza.app.CPApp;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.app.network.StoreLocationNetTask;
import com.bradeza.app.service.helper.ScanSense;
import com.bradeza.util.InternalStorageUtility;
import com.nortafen.m2m.M2MBeaconMonitor;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class StoreLocationProvider
{
   /**
    * Handler given to resultListener's NetworkTask.Listener constructor.
    */
   protected SafeHandler safeHandler = new SafeHandler("StoreLocationProvider");
   /**
    * Connection, initialization and fix flags, refreshed on each checkLocationQuery.
    * queryNearbyLocations reads connected and initialized, so it does nothing until a
    * checkLocationQuery has set them true.
    */
   boolean connected = false;
   boolean initialized = false;
   boolean hasLocationFix = false;
   
   /**
    * -1 means no query yet, so the first expiry check in checkLocationQuery always passes.
    */
   protected long lastQueryTime = -1;
   
   // Cache for previously retrieved query results.
   private Map<String, SoftReference<StoreLocationNetTask>> queryCache = null;
   private ScanSense scanSense = new ScanSense();

   // The location provider currently being used, or null
   private LocationFixProvider locationFixProvider;
   
   // The max interval between queries, in milliseconds.
   protected long maxQueryIntervalMillis;
   
   // The location used in the last query
   protected Location lastQueryLocation;
   
   /**
    * Returns early unless the state is connected, initialized and has a last location. An explicit
    * request always queries, and clears its flag so it fires once. Otherwise a query needs all
    * three: queries enabled, a move of more than a quarter of the large radius, and more than one
    * minute since the last query.
    */
   public void checkLocationQuery(ClientState state)
   {   	
   		connected = state.refreshNetworkConnected();
   		initialized = state.isInitialized();
   		hasLocationFix = (state.getLastLocation() != null);
   		
   		Logging.noOpDebugFormat("is_connected: " + connected + ", is_initialized: " + initialized + ", has_location_fix: " + hasLocationFix);
   		if (!hasLocationFix || !connected || !initialized)
   		{
   			return;   			
   		}   		

   		Location location = state.getLastLocation();
   		
   	   // A query expires 60,000 ms after lastQueryTime; this fixed minute is used here, not
   	   // maxQueryIntervalMillis.
   	   boolean queryExpired = System.currentTimeMillis() > 
   	   		(lastQueryTime + 1000*60);
   	   
   		// Starts at Integer.MAX_VALUE so that with no earlier query location the distance test
   		// always passes.
   		float distance = Integer.MAX_VALUE;
   		Logging.logInfo("\tquery_expired=%s\n\tprev_query_location=%s\n\tnew query_location=%s", queryExpired, lastQueryLocation, location);
   		if (lastQueryLocation != null) {
   			float[] distances = new float[1];
   			// Location.distanceBetween writes the distance in meters into distances[0].
   			Location.distanceBetween(lastQueryLocation.getLatitude(),
   					lastQueryLocation.getLongitude(),
   					location.getLatitude(), location.getLongitude(),
   					distances);
   			distance = distances[0];
   		}
   		Logging.logInfo("\tdistance=%s", distance);
   		
   		// Example: with a large radius of 2000 the threshold is 500, so a 600 m move made more
   		// than a minute after the last query starts a new one.
   		if (state.isLocationQueryRequested()) {
   			state.setLocationQueryRequested(false);
   			queryNearbyLocations(state);
   		} else if (state.isLocationQueryEnabled() && distance > state.getRadiusLarge()/4.0f && queryExpired) {
   			Logging.logInfo("Initiate Location query");
   			queryNearbyLocations(state);
   		}
   }

   
   /**
    * Stores the fix provider, converts the configured minutes to milliseconds, then loads cached
    * locations in one of two ways.
    */
   public void initialize(LocationFixProvider locationFixProvider)
   {
	   setLocationFixProvider(locationFixProvider);
      // For example, 5 minutes becomes 5 * 60 * 1000 = 300,000 ms; the long literal keeps the
      // product in long arithmetic.
      maxQueryIntervalMillis =
         CPApp.getInstance().getResources().getInteger(R.integer.max_query_interval_mins) * 60 * 1000L;
      
      // Load the previously cached locations, either near the current fix or from file.
      if (locationFixProvider.getBestLocation() != null) {
    	  Logging.noOpTaggedFormat("DATA", "Got fix, loading nearby cached locations...");
    	  // With a fix, cached locations near it are looked up in the database off the calling
    	  // thread.
    	  loadCachedLocations(locationFixProvider.getBestLocation());
      }
      else {
    	  Logging.noOpTaggedFormat("DATA", "No fix, loading last locations from file...");
    	  // Without a fix, the saved file is read and its contents go to resultHandler, which only
    	  // acts on what == 1 messages that carry a Result.
    	  InternalStorageUtility.readFile(CPApp.getInstance(), "last_locationsCP", resultHandler);
      }
   }

  

   /**
    * Starts a scan for nearby sponsored locations when connected and initialized,
    * and records the time of the query.
    * @param state the current client state
    */
   public void queryNearbyLocations(ClientState state)
   {
	   // Uses the flags from the last checkLocationQuery, not fresh state.
	   if (connected && initialized) { 
		  new HashMap<>();
		  
		  @SuppressWarnings("unused")
		Location location = locationFixProvider.getBestLocation();
		  
		  // Results arrive later through ScanSense's listener, not through this method.
		  scanSense.startScan(state);

			 // The beacon monitor is started only if the data manager reports it is not running
			 // yet.
			 if (!ClientLogic.getDefault().getDataManager().isBeaconMonitorStarted()) {
				 M2MBeaconMonitor.start();
			 }
		      
		      // The time is recorded only when a scan was actually started, which drives the
		      // one-minute expiry in checkLocationQuery.
		      this.lastQueryTime = System.currentTimeMillis();
	   }
   }

  
   // =================================================================================================================
   // Caching methods

   private void loadCachedLocations(final Location location) {
	   // The database query runs on its own thread. Its result is posted to resultHandler, so
	   // onComplete runs on the handler's thread.
	   new Thread(){
		   @Override
		   public void run()
		   {
			   StoreLocationNetTask.Result result = 
						DatabaseManager.getInstance().queryNearbyLocations(location.getLatitude(), location.getLongitude());				   
				   
				// what = 1 is the code resultHandler checks for.
				resultHandler.sendMessage(Message.obtain(resultHandler, 1, result));
		   }
	   }.start();
   }
   
   /**
    * Created with the no-argument constructor, so it is bound to the Looper of the thread that
    * constructs this provider.
    */
   private Handler resultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{			
			if (msg.what == 1) {

				// The exact-class check ignores null and any other payload, including subclasses
				// of Result.
				if (msg.obj != null && msg.obj.getClass().equals(StoreLocationNetTask.Result.class)) {
					StoreLocationNetTask.Result result = (StoreLocationNetTask.Result)msg.obj;
					result.onComplete(ClientLogic.getClientState());
			    }  
			}
		}
	};
	
	private NetworkTask.Listener<StoreLocationNetTask.Result> resultListener =
	      new NetworkTask.Listener<StoreLocationNetTask.Result>(safeHandler)
	      {
	         @Override
	         public void onSuccess(StoreLocationNetTask.Result result)
	         {
	            Logging.noOpDebugFormat("result = " + result);
	            Logging.noOpTaggedFormat("DATA", "Got fresh data from server, loading it.");
               // Applies the fresh result to the client state before its search location is taken.
               result.onComplete(ClientLogic.getClientState());
               // Save query location (used for finding dist btwn queries) before it is cleared
               lastQueryLocation = result.searchLocation;
               // Cleared once copied into lastQueryLocation, so the file and database saves below
               // see a null searchLocation.
               result.searchLocation = null;
               
               if (result.searchProvider != null) {
	         	  // The file name ends with the result's provider; initialize reads
	         	  // "last_locationsCP", which matches when that provider is "CP".
	         	  InternalStorageUtility.writeFile(CPApp.getInstance(), result, "last_locations"+result.searchProvider);
	            }
               
               // Save result.
               
              DatabaseManager.getInstance().saveResultAsync(result);
	            
	         }
	      };
	      
	      /**
		    * Sets the LocationFixProvider that will be used.
		    * @param locationFixProvider - the fix provider to use
		    */
		   public void setLocationFixProvider(LocationFixProvider locationFixProvider)
		   {
			  // Must be set before queryNearbyLocations runs, since that method calls
			  // getBestLocation on it.
			  this.locationFixProvider = locationFixProvider;
		   }
}
