/*
 * Requests scan locations from the M2M scan-sense library and turns the reply into sponsored
 * CP_Location objects for ClientState. startScan picks a campaign URI from the player info or
 * preferences and registers a single listener. The listener removes itself after the first reply
 * or error. On success it replaces the client state's top locations with the parsed list. Static
 * helpers parse offer JSON into CP_Product objects and file them under the "General" category.
 */
package com.bradeza.app.service.helper;

import android.app.Activity;
import android.util.Log;

import com.bradeza.app.CPApp;
import com.bradeza.app.CheckPointsPreferences;
import com.bradeza.app.ClientState;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_LocationProducts;
import com.bradeza.app.data.CP_PlayerInfo;
import com.bradeza.app.data.CP_Product;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2mss.M2MScanListenerInterface;
import com.nortafen.m2mss.M2MScanSense;
import com.nortafen.m2mss.M2MScanSenseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanSense {
	
	/**
	 * Log tag for errors from this class.
	 */
	private static final String TAG = "CP." + ScanSense.class.getSimpleName();

	/**
	 * One listener instance shared by every startScan call.
	 */
	private M2MScanListenerInterface scanListener = new M2MScanSenseListener() {
        @Override
        public void onAvailableScanLocations(JSONArray response) {
                super.onAvailableScanLocations(response);

                // Unregisters after the first reply, so each request yields at most one update.
                M2MScanSense.removeListener(this);

                try {
                        List<CP_Location> locations = parseLocations(response);
                        
                        ClientState.getInstance().setTopLocations(locations);
                } catch (JSONException e) {
                        // On a parse failure the error is logged and the top locations stay as
                        // they were.
                        Log.e(TAG, "", e);
                }
        }

        @Override
        public void onError(JSONObject errorResponse) {
                super.onError(errorResponse);
                // On error the listener only unregisters; the top locations are not changed.
                M2MScanSense.removeListener(this);
        }
	};
	
	 /**
	  * Keys that are absent leave the field at its default. The logo URL doubles as the icon URL,
	  * and points always start at zero.
	  */
	 private CP_Location toSponsoredLocation(JSONObject response) {
    	 CP_Location location = new CP_Location(CP_Location.Type.SPONSORED);
    	 
    	 if (response.has("id")) {
 	    	   // has() is checked first, so the opt* calls never overwrite defaults with fallback
 	    	   // values.
 	    	   location.id = response.optLong("id");
    	 }
    	 if (response.has("logo")) {
 	    	   location.urlMedia = response.optString("logo");
    		   location.urlIcon = response.optString("logo");
    	 }
    	 if (response.has("name")) {
 	    	   location.name = response.optString("name");
    	 }
    	 if (response.has("phone")) {
    		   location.phone = response.optString("phone");
    	 }
     	if (response.has("address")) {
 	    	  location.address = response.optString("address");
     	}
     	if (response.has("lat")) {
 	    	  location.latitude = response.optDouble("lat");
     	}
     	if (response.has("lon")) {
 	    	  location.longitude = response.optDouble("lon");
     	}
     	if (response.has("sic_code")) {
 	    	  location.sicCode = response.optString("sic_code");
     	}
     	if (response.has("city")) {
 	    	  location.city = response.optString("city");
     	}
    	 
     		  location.points = 0;
     		     

         return location;
    	 
	 }
	 
	 /**
	  * Nothing happens unless M2MBeaconMonitor.isScanSenseActive() returns true. A null campaign URI is not passed
	  * on, but the scan listener is registered either way.
	  */
	 public void startScan(ClientState state) {
		if (M2MBeaconMonitor.isScanSenseActive()) {
			String campaignUri = null;
			// With a state, the URI comes from its player info and stays null if there is none;
			// only a null state falls back to stored preferences.
			if (state != null) {
				CP_PlayerInfo playerInfo = state.getPlayerInfo();

				if (playerInfo != null) {
					campaignUri = playerInfo.campaignUri;
				}
			} else {
				campaignUri = new CheckPointsPreferences(CPApp.getInstance())
						.getCampaignUri();
			}
				
			if (campaignUri != null) {
				M2MScanSense.setCampaignUri(campaignUri);
			}
				
			M2MScanSense.requestScanLocations(scanListener);
		}
	}

    private List<CP_Location> parseLocations( JSONArray scanLocations) throws JSONException
        {
           // 30 is only the starting capacity; the list grows as needed.
           List<CP_Location> stores = new ArrayList<CP_Location>(30);
           
        	   int length = scanLocations.length();

               for (int i = 0; i < length; i++) {
                  JSONObject jsonLocation = scanLocations.optJSONObject(i);
                  // Entries that are not JSON objects are skipped, so the list can be shorter than
                  // the array.
                  if (jsonLocation != null) {
                	  CP_Location location = toSponsoredLocation(jsonLocation);
                     stores.add(location);
                  }
               }
           
           return stores;
        }
    
    
    // Adds the given offers as products of the "General" category.
    public static CP_LocationProducts addGeneralProducts(CP_LocationProducts locationProducts, JSONArray offers) {
        // Each JSON object in offers becomes one product, in array order; other entries are
        // skipped.
        ArrayList<CP_Product> products = new ArrayList<CP_Product>();
    	
    	int length = offers.length();

         for (int i = 0; i < length; i++) {
         	JSONObject productInfo = offers.optJSONObject(i);
              if (productInfo != null) {
             	 CP_Product product = parseProduct(productInfo);
             	 products.add(product);
         }
         }  
         
         // Replaces any list already stored under "General", and returns the same object it was
         // given.
         locationProducts.productsByCategory.put("General", products);
         
         return locationProducts;
    }    
    
    /**
     * Keys that are absent keep the product defaults. The image URL fills both the full and the
     * thumbnail URL.
     */
    public static CP_Product parseProduct(JSONObject productInfo) {
    	CP_Product product = new CP_Product();
    	
    	if (productInfo.has("product_id")) {
    		product.productId = productInfo.optLong("product_id");
       	 }
    	if (productInfo.has("name")) {
    		product.name = productInfo.optString("name");
       	 }
    	if (productInfo.has("image")) {
    		product.image = productInfo.optString("image");
    		product.icon = productInfo.optString("image");
       	 }
    	if (productInfo.has("value")) {
    		// The offer's "value" becomes the product's point count, read as an int.
    		product.point = productInfo.optInt("value");
       	 }
    	if (productInfo.has("description")) {
    		product.description = productInfo.optString("description");
       	 }
    	
    	return product;
    }
   
}
