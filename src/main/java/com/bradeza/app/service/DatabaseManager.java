/*
 * Caches store locations in a local SQLite table so that top and nearby lists can be served again
 * without a network round trip. One instance, created lazily under a static lock, opens a single
 * writable database through the nested helper. Writes go through saveLocation, directly or from
 * saveResultAsync's background thread, and run under that same lock. Reads take rows written
 * within the last hour, filter them by distance from a point and turn the stored blob back into
 * CP_Location objects.
 */
package com.bradeza.app.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradeza.app.CPApp;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.network.StoreLocationNetTask;
import com.bradeza.util.InternalStorageUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseManager {

    private CPApp app;
    private SQLiteDatabase database;

    private static DatabaseManager instance;

    /**
     * Shared monitor for creating the instance and for the check-then-write in saveLocation, so
     * two concurrent saves of one id cannot both take the insert branch.
     */
    private static Object lock = new Object();

    private DatabaseManager() {
        this.app = CPApp.getInstance();
        SQLiteOpenHelper openHelper = new OpenHelper(this.app);
        SQLiteDatabase db;
        // If the first open throws, one more attempt is made; an exception from that retry leaves
        // the constructor, so instance stays null and the next getInstance call tries again.
        try {
            db = openHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            // Opening failed once; try a second time.
            Logging.reportErrorThrowable(e, "Could not open previous database.  Deleting and trying again...");
            db = openHelper.getWritableDatabase();
        }
        this.database = db;
    }

    public static DatabaseManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new DatabaseManager();
            }
        }
        return instance;
    }

    /**
     * Saves on a new thread and returns at once: first every top location with top=1, then every
     * nearby one with top=0. Rows are keyed by id, so a location in both lists ends up stored with
     * top=0 because the nearby pass overwrites it. A null list is skipped.
     */
    public void saveResultAsync(final StoreLocationNetTask.Result result) {

        Thread th = new Thread("cacheLocations") {

            @Override
            public void run() {
                List<CP_Location> topLocations = result.topLocations;
                List<CP_Location> nearbyLocations = result.nearbyLocations;

                if (topLocations != null) {
                    for (CP_Location loc : topLocations) {
                        saveLocation(loc, true);
                    }
                }
                if (nearbyLocations != null) {
                    for (CP_Location loc : nearbyLocations) {
                        saveLocation(loc, false);
                    }
                }
            }
        };
        th.start();
    }

    /**
     * Upserts one row keyed by location.id and stamps it with the current time, which restarts its
     * one-hour freshness window in the readers. For a top location with a logged-in user,
     * getLocationProducts runs on it before it is serialized into the data column.
     */
    public void saveLocation(CP_Location location, boolean isTop) {
        if (isTop && ClientLogic.getInstance().isLoggedIn()) {
            ClientLogic.getInstance().getLocationProducts(location);
        }
        byte[] data = InternalStorageUtility.serializeObject(location);

        ContentValues values = new ContentValues();
        values.put("id", location.id);
        values.put("latitude", location.latitude);
        values.put("longitude", location.longitude);
        values.put("top", isTop);
        values.put("data", data);
        values.put("timestamp", System.currentTimeMillis());

        synchronized (lock) {
            Cursor c = database.rawQuery("SELECT id from locations WHERE id=" + String.valueOf(location.id), null);
            int result = c.getCount();
            c.close();
            if (result > 0) {
                database.update("locations", values, "id=" + String.valueOf(location.id), null);
            } else {
                database.insert("locations", null, values);
            }
        }
    }

    /**
     * Builds an empty result through a StoreLocationNetTask and fills its top and nearby lists
     * from fresh rows that lie within range of the given point. Each list is sorted by
     * CP_Location's natural order; with no matches both are empty lists, not null.
     */
    public StoreLocationNetTask.Result queryNearbyLocations(double latitude, double longitude) {

        StoreLocationNetTask.Result result = new StoreLocationNetTask(null, StoreLocationNetTask.class.getName()).createResult();

        // 1000*60*60 = 3,600,000 ms, so only rows saved within the last hour qualify; a row
        // stamped 61 minutes ago is ignored.
        long timestamp = System.currentTimeMillis() - (1000 * 60 * 60);

        Cursor topCursor = database.rawQuery("SELECT * from locations WHERE top=1 AND timestamp>" + String.valueOf(timestamp), null);
        List<CP_Location> topLocations = readNearbyLocations(topCursor, latitude, longitude);
        topCursor.close();
        Collections.sort(topLocations);
        result.topLocations = topLocations;

        Cursor nearbyCursor = database.rawQuery("SELECT * from locations WHERE top=0 AND timestamp>" + String.valueOf(timestamp), null);
        List<CP_Location> nearbyLocations = readNearbyLocations(nearbyCursor, latitude, longitude);
        nearbyCursor.close();
        Collections.sort(nearbyLocations);
        result.nearbyLocations = nearbyLocations;

        return result;
    }

    /**
     * Returns the cached location if its row is under an hour old, otherwise null. Since id is the
     * primary key, at most one row matches; column 4 is data in the table's column order.
     */
    public CP_Location getLocationById(long locationId) {

        long timeStamp = System.currentTimeMillis() - (1000 * 60 * 60);
        Cursor isAvailabeCursor = database.rawQuery("SELECT * from locations WHERE timestamp > " + String.valueOf(timeStamp) + " and id = " + String.valueOf(locationId), null);
        if (!isAvailabeCursor.moveToFirst()) {
            isAvailabeCursor.close();
            return null;
        }
        CP_Location returnLoc = null;
        do {
            returnLoc = (CP_Location) InternalStorageUtility.deserializeObject(isAvailabeCursor.getBlob(4));

        } while (isAvailabeCursor.moveToNext());
        isAvailabeCursor.close();

        return returnLoc;
    }

    private static final double NEARBY_DISTANCE_FEET = 1000.0;

    /**
     * Keeps each row whose distance from the point, taken from columns 1 and 2, is strictly below
     * NEARBY_DISTANCE_FEET and whose blob decodes to non-null. An empty cursor gives an empty
     * list; the caller closes the cursor.
     */
    private List<CP_Location> readNearbyLocations(Cursor cursor, double latitude, double longitude) {
        List<CP_Location> result = new ArrayList<CP_Location>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            double dist = InternalStorageUtility.calculateDistance(latitude, longitude, cursor.getDouble(1), cursor.getDouble(2));
            if (dist < NEARBY_DISTANCE_FEET) {
                CP_Location loc = (CP_Location) InternalStorageUtility.deserializeObject(cursor.getBlob(4));
                if (loc != null) {
                    result.add(loc);
                }
            }
            cursor.moveToNext();
        }

        return result;
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, "checkpoints_cache.db", null, 4);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE locations(id LONG PRIMARY KEY, latitude DOUBLE, longitude DOUBLE, top BOOLEAN, data BLOB, timestamp LONG)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logging.reportWarning("Example", "Upgrading database, this will drop tables and recreate.");
            // An upgrade drops all cached rows instead of migrating them, and the cache fills
            // again as locations are saved.
            db.execSQL("DROP TABLE IF EXISTS locations");
            onCreate(db);
        }
    }

}
