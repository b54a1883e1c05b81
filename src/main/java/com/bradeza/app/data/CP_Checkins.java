/*
 * Keeps the check-ins made in the current period, ordered by time in a TreeSet. It answers whether
 * a location was checked into and how many check-ins of a kind happened since a given time.
 * Adding, removing and looking up first drop check-ins older than the cutoff from
 * TimeDateUtils.getDayStart for the server time and last update. The public modified flag is set
 * whenever entries are added or removed and is never cleared here.
 */
package com.bradeza.app.data;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.util.TimeDateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

public class CP_Checkins implements Serializable {

    /**
     * Ordered only by time, so two check-ins with equal times compare as equal and a TreeSet keeps
     * just the first one added.
     */
    class Checkin implements Serializable, Comparable<Checkin> {

        public final long locationId;
        public final String name;
        public final long time;
        public final boolean citySearch;

        public final String provider;

        public Checkin(ClientState s, CP_Location l) {
            locationId = l.id;
            name = l.name;
            time = s.getServerTime();
            citySearch = (l.type == CP_Location.Type.CITYSEARCH);
            provider = l.provider;
        }

        /**
         * Probe with id -1, used only as the lower bound for tailSet in the count methods.
         */
        public Checkin(long t) {
            locationId = -1L;
            name = "FAKE";
            time = t;
            citySearch = false;
            provider = null;
        }

        @Override public int compareTo(Checkin other) {
            long otherTime = other.time;
            if (time < otherTime) return -1;
            if (time > otherTime) return 1;
            return 0;
        }

        @Override
        public String toString() {
            return String.format("Checkin:{\"Provider\":\"%s\",\"Date\":\"%s\",\"Name\":\"%s\"}", provider, new Date(time).toString(), name);
        }
    }

    private TreeSet<Checkin> checkins;

    public boolean modified = false;

    public CP_Checkins() {
        checkins = new TreeSet<Checkin>();
    }

    /**
     * Returns false without change when the location id is already present; otherwise it records a
     * check-in at the current server time, sets modified and returns true.
     */
    public boolean addLocation(ClientState state, CP_Location loc) {
        removeExpired(state);
        if (containsLocation(state, loc)) {
            Logging.noOpDebugTagged("CP-CHECKIN", "CP_Checkins::addLocation() - already in cache, %s", loc);
            return false;
        } else {
            int unmodifiedCount = checkins.size();
            checkins.add(new Checkin(state, loc)); // cost (log n).
            modified = true;
            Logging.noOpDebugTagged("CP-CHECKIN", "CP_Checkins::addLocation() - oldCount:%d,newCount:%d - %s", unmodifiedCount, checkins.size(), loc);
            return true;
        }
    }

    /**
     * Linear scan by location id, done after purging expired entries.
     */
    public boolean containsLocation(ClientState state, CP_Location loc) {
        removeExpired(state);

        for (Checkin checkin : checkins) {
            if (checkin.locationId == loc.id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Checkins: ");
        for (Checkin i : checkins) {
            sb.append(i.name);
            sb.append(" : ");
        }
        return sb.toString();
    }

    /**
     * Copies the entries but not the modified flag, which starts false in the copy.
     */
    public CP_Checkins(CP_Checkins o) {
        checkins = new TreeSet<Checkin>(o.checkins);
    }

    /**
     * Filters into a fresh set, then tailSet counts the entries at or after time; for
     * non-city-search times 100, 200 and 300 and a time of 200, the result is 2.
     */
    public int countNonCitySearchSince(long time) {
        TreeSet<Checkin> nonCitySearch = new TreeSet<Checkin>();
        for (Checkin c : checkins) {
            if (!c.citySearch) {
                nonCitySearch.add(c);
            }
        }

        return nonCitySearch.tailSet(new Checkin(time)).size();
    }

    public boolean removeLocation(ClientState state, long locationId, long expiryDate) {

        removeExpired(state);

        boolean removed = false;
        Logging.noOpDebugTagged("CP-CHECKIN", "CP_Checkins::removeLocation() - %d", locationId);
        // When the expiry date is at or before the cutoff, nothing is searched and false is
        // returned; otherwise only the first entry with that id is removed.
        if (expiryDate > TimeDateUtils.getDayStart(state.getServerTime(), state.getLastUpdate())) {
            // Only do expensive iteration if it makes sense. 
            for (Iterator<Checkin> iterator = checkins.iterator(); iterator.hasNext();) {
                Checkin checkin = iterator.next();
                if (checkin.locationId == locationId) {
                    iterator.remove();
                    removed = true;
                    break;
                }
            }
        }
        modified |= removed;
        return removed;
    }

    /**
     * Removes in place through the iterator, which avoids a ConcurrentModificationException during
     * the loop.
     */
    public void removeExpired(ClientState state) {
        long expiryTime = TimeDateUtils.getDayStart(state.getServerTime(), state.getLastUpdate());
        Checkin c;
        for (Iterator<Checkin> i = checkins.iterator(); i.hasNext();) {
            c = i.next();
            if (c.time < expiryTime) {
                Logging.noOpDebugTagged("CP-CHECKIN", "CP_Checkins::clean() - Removing CP_Checkin %s", c);
                i.remove();
                modified = true;
            }
        }
    }

    public int countCitySearchSince(long time) {
        TreeSet<Checkin> citySearch = new TreeSet<Checkin>();
        for (Checkin c : checkins) {
            if (c.citySearch) {
                citySearch.add(c);
            }
        }

        return citySearch.tailSet(new Checkin(time)).size();
    }

    /**
     * Provider names must match exactly; entries with a null provider are skipped, so a null
     * argument matches nothing.
     */
    public int countByProviderSince(long time, String provider) {
        TreeSet<Checkin> matchingProvider = new TreeSet<Checkin>();
        for (Checkin c : checkins) {
            if ((c.provider != null) && (c.provider.equals(provider))) {
                matchingProvider.add(c);
            }
        }

        return matchingProvider.tailSet(new Checkin(time)).size();
    }

    /**
     * Returns 0 when there are no check-ins.
     */
    public long getLatestCheckinTime() {
        long max = 0;
        for (Checkin c : checkins) {
            max = Math.max(max, c.time);
        }
        return max;
    }

}
