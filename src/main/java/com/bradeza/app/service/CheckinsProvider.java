/*
 * Holds the cached check-ins in memory, restores them from the checkin_cache file on creation, and
 * publishes them to subscribers. The asynchronous read ends in readHandler, which either adopts
 * the stored record and runs refreshSubscription or falls back to an empty record. addLocation and
 * removeCheckin change the record only once it is loaded; when something changes, they publish it
 * and save it. getSubscription either retries the load or prunes expired entries. Pruning, adding
 * and removing all take the ClientState from ClientLogic.
 */
package com.bradeza.app.service;

import static com.bradeza.app.Logging.noOpDebugTagged;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.Subscription;
import com.bradeza.app.data.CP_Checkins;
import com.bradeza.app.data.CP_ClientAction;
import com.bradeza.app.data.CP_Location;
import com.bradeza.util.InternalStorageUtility;

/**
 * Provides checkins directly and through a subscription interface.
 * <p/>
 * checkin cache state is reflected by the modified attribute.
 */
public class CheckinsProvider
{
    private final static String TAG = "CP-CHECKIN";
    private final Subscription<CP_Checkins> subscription = new Subscription<CP_Checkins>();
    private final Context context;
    private final DataManagerService dataManager;
    /**
     * The no-argument Handler delivers messages on the looper of the thread that built this
     * provider, so checkins is assigned on that thread.
     */
    private final Handler readHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            // what == 1 signals a successful read
            if (message.what == 1)
            {
                if (message.obj != null && message.obj.getClass().equals(CP_Checkins.class))
                {
                    checkins = (CP_Checkins) message.obj;
                    noOpDebugTagged(TAG, "CheckinsProvider.read_handler.handleMessage() - read success");
                    refreshSubscription();
                    return;
                }
            }

            // anything else, just init values
            checkins = new CP_Checkins();
            noOpDebugTagged(TAG, "CheckinsProvider.read_handler.handleMessage() - read failure");
            subscription.setValue(checkins);
        }
    };
    private CP_Checkins checkins;

    public CheckinsProvider(Context context, DataManagerService dataManager)
    {
        super();

        this.context = context;
        this.dataManager = dataManager;

        loadCheckins();
    }

    /**
     * Attempt to retrieve the CP_Checkins record from the file system.
     */
    private void loadCheckins()
    {
        InternalStorageUtility.readFileAsync(TAG, context, "checkin_cache", readHandler);
    }

    /**
     * Persist the Checkins entity to the disk.
     */
    private void saveCheckins()
    {
        // modified is cleared first, so the new CP_Checkins built from this record for the async
        // write is made after the flag is false.
        checkins.modified = false;
        InternalStorageUtility.writeFileAsync(TAG, context, new CP_Checkins(checkins), "checkin_cache");
    }

    public Subscription<CP_Checkins> getSubscription()
    {
        if (checkins == null)
        {
            loadCheckins();
        } else
        {
            // When the record is already loaded, expired entries are removed but neither saved nor
            // republished here; refreshSubscription does both.
            checkins.removeExpired(ClientLogic.getClientState());
        }

        return subscription;
    }

    public CP_Checkins getCheckins()
    {
        return checkins;
    }

    /**
     * @return true if the cache changed.
     */
    public boolean removeCheckin(CP_ClientAction action)
    {
        noOpDebugTagged(TAG, "entering CheckinsProvider::removeCheckin()");

        // Before the first read completes checkins is null, so removals are dropped and false is
        // returned.
        if (checkins == null)
        {
            return false;
        }

        // The action timestamp is scaled by 1000 (90 becomes 90000) to the unit removeLocation
        // takes.
        boolean changed = checkins.removeLocation(ClientLogic.getClientState(), action.locationId,
                1000L * action.timestamp);
        if (changed)
        {
            subscription.setValue(checkins);
            saveCheckins();
        }
        return changed;
    }

    /**
     * @return true if the cache changed
     */
    public boolean addLocation(CP_Location location)
    {
        if (checkins == null)
        {
            noOpDebugTagged(TAG, "CheckinsProvider::addLocation() - checkins is null, doing nothing");
            return false;
        }

        noOpDebugTagged(TAG, "CheckinsProvider::addLocation() - adding %s", location);

        boolean changed = checkins.addLocation(ClientLogic.getClientState(), location);
        if (changed)
        {
            noOpDebugTagged(TAG, "CheckinsProvider::addLocation() - location not in cache, updating subscription");
            subscription.setValue(checkins);
            saveCheckins();
        } else
        {
            // false from addLocation means the location was already present, so nothing is
            // published or written.
            noOpDebugTagged(TAG, "CheckinsProvider::addLocation() - location already in cache");
        }
        return changed;
    }

    protected void refreshSubscription()
    {
        if (checkins == null)
        {
            return;
        }
        checkins.removeExpired(ClientLogic.getClientState());
        // Saves only when removeExpired reported a change, but always publishes the current
        // record.
        if (checkins.modified)
        {
            saveCheckins();
        }
        subscription.setValue(checkins);
    }

}
