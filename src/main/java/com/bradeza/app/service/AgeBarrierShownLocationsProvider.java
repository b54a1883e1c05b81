/*
 * Keeps the set of locations where the age barrier has been shown, loading it from internal
 * storage and publishing it through a Subscription. The constructor starts a read whose outcome
 * arrives at cacheHandler. A successful read drops expired entries and re-saves if that changed
 * anything, while any other outcome starts an empty set. Until that message arrives shownLocations
 * is null, so markLocationShown returns false and getSubscription starts another read. Each
 * successful mark publishes the updated set and writes it back to the cache file.
 */
package com.bradeza.app.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bradeza.app.Subscription;
import com.bradeza.app.data.CP_AgeBarrierShownLocations;
import com.bradeza.app.data.CP_Location;
import com.bradeza.util.InternalStorageUtility;

public class AgeBarrierShownLocationsProvider {

    private final Subscription<CP_AgeBarrierShownLocations> subscription = new Subscription<CP_AgeBarrierShownLocations>();
    private final Context context;
    private Handler cacheHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // what == 1 signals a successful read
            if (msg.what == 1)
            {
                // The exact class check rejects null and every other type, including subclasses,
                // which then fall through to a fresh empty set.
                if (msg.obj != null && msg.obj.getClass().equals(CP_AgeBarrierShownLocations.class))
                {
                    shownLocations = (CP_AgeBarrierShownLocations) msg.obj;
                    shownLocations.removeExpired();

                    if (shownLocations.modified)
                    {
                        saveCache(shownLocations);
                    }
                    subscription.setValue(shownLocations);

                    return;
                }
            }

            // anything else, just init values
            shownLocations = new CP_AgeBarrierShownLocations();
            subscription.setValue(shownLocations);
        }
    };
    private CP_AgeBarrierShownLocations shownLocations;

    public AgeBarrierShownLocationsProvider(Context context) {
        this.context = context;
        loadCache();
    }

    private void loadCache()
    {
        InternalStorageUtility.readFile(context, "age_barrier_location_cache", cacheHandler);
    }

    public Subscription<CP_AgeBarrierShownLocations> getSubscription() {
        if (shownLocations == null) {
            loadCache();
        }
        return subscription;
    }

    /**
     * Marks the location as shown.
     * @return true if the shown locations were updated
     */
    public boolean markLocationShown(CP_Location location) {
        // Marks made before the cache read finishes are dropped and reported as not updated.
        if (shownLocations == null) {
            return false;
        }

        boolean marked = shownLocations.markShown(location);
        if (marked) {
            subscription.setValue(shownLocations);
            saveCache(shownLocations);
        }
        return marked;
    }

    private void saveCache(CP_AgeBarrierShownLocations shownLocations) {
        InternalStorageUtility.writeFile(context, shownLocations, "age_barrier_location_cache");
        // Clearing modified after the write means the next removeExpired reports only new changes.
        this.shownLocations.modified = false;
    }
}
