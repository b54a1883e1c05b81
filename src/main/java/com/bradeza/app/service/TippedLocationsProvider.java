/*
 * Keeps the set of tipped locations, loads it from internal storage when constructed, and
 * publishes every change through a Subscription. The file read finishes asynchronously in
 * loadHandler. Until then the set is null, so isTipped returns false and markTipped does nothing.
 * Once loaded, old tips are pruned and the set is saved again if that changed it. Successful tips
 * are published and written back to the same file.
 */
package com.bradeza.app.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bradeza.app.Subscription;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_TippedLocations;
import com.bradeza.util.InternalStorageUtility;

public class TippedLocationsProvider {

	private final Context context;
	private CP_TippedLocations tippedLocations;
	private final Subscription<CP_TippedLocations> subscription = new Subscription<CP_TippedLocations>();


	public TippedLocationsProvider(Context context) {
		this.context = context;
		loadTippedLocations();
	}
	
	/**
	 * False until loading has finished.
	 */
	public boolean isTipped(CP_Location location)
	{
		// Reads the field once into a local, so the null check and the call use the same object.
		CP_TippedLocations tippedLocations = this.tippedLocations;
		return tippedLocations != null && tippedLocations.isTipped(location);
	}

	public boolean markTipped(CP_Location location)
	{
		// Before loading finishes there is no set, so the tip is refused and false is returned.
		CP_TippedLocations tippedLocations = this.tippedLocations;
		if (tippedLocations == null) {
			return false;
		}
		// True only when tipLocation reports a change; only then are subscribers notified and the
		// file rewritten.
		boolean checkedInFlag = tippedLocations.tipLocation(location);
		
		if (checkedInFlag) {
			subscription.setValue(this.tippedLocations);
			saveTippedLocations(this.tippedLocations);
		}
				
		return checkedInFlag;
	}
	
	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// A failed read, another message code or an unexpected payload type yields a fresh
			// empty set, so loading always ends with a non-null set.
			if (msg.what != 1 || msg.obj == null || !msg.obj.getClass().equals(CP_TippedLocations.class)) {
				tippedLocations = new CP_TippedLocations();
			} else {
				tippedLocations = (CP_TippedLocations)msg.obj;
				// Pruning may set dirty, which triggers an immediate save of the trimmed set.
				tippedLocations.removeOldTips();
			
				if (tippedLocations.dirty) {
					saveTippedLocations(tippedLocations);
				}
			}						
			// Subscribers get the set even when it is new and empty.
			subscription.setValue(tippedLocations);
		}
	};
	
	/**
	 * Loads the tipped locations
	 */
	private void loadTippedLocations() {
		
		InternalStorageUtility.readFile(context, 
				"tipped_location_cache", loadHandler);
		
	}
	
	private void saveTippedLocations(CP_TippedLocations tippedLocations) {
		InternalStorageUtility.writeFile(context, tippedLocations, "tipped_location_cache");
		// Clears dirty on the field; both callers pass the field's own object.
		this.tippedLocations.dirty = false;					
	}

}
