/*
 * Records, per location id, when an age barrier was shown, and forgets each entry once its time
 * falls before the cutoff from TimeDateUtils.getDayStart for the current server time and last
 * update. markShown and wasShown both purge expired entries first, so wasShown answers only for
 * the current period. The public modified flag turns true whenever the map changes and is never
 * cleared here.
 */
package com.bradeza.app.data;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.util.TimeDateUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class CP_AgeBarrierShownLocations implements Serializable {

    public boolean modified = false;


    private HashMap<Long, Long> shownTimes = new HashMap();

    public boolean markShown(CP_Location loc) {

        removeExpired();

        // Stores device time from System.currentTimeMillis, while the cutoff is derived from
        // server time; marking a location again replaces its earlier time.
        shownTimes.put(loc.id, System.currentTimeMillis());
        modified = true;

        return true;
    }

    public boolean wasShown(CP_Location loc) {

        removeExpired();

        final boolean b = shownTimes.keySet().contains(loc.id);

        Logging.noOpTaggedFormat("CHECKPOINTS","result ="+String.valueOf(b));

        return b;

    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("AgeBarrierShownLocations: ");
        Iterator<Long> it = shownTimes.keySet().iterator();

        while (it.hasNext()) {

            sb.append(it.next());
            sb.append(" : ");

        }

        return sb.toString();
    }


    public void removeExpired() {
        ClientState state = ClientState.getInstance();
        long cutoff = TimeDateUtils.getDayStart(state.getServerTime(), state.getLastUpdate());

        Set<Long> shownLocationIds = shownTimes.keySet();
        for (Iterator<Long> it = shownLocationIds.iterator(); it.hasNext();) {
            Long locationID = it.next();

            if (shownTimes.get(locationID) < cutoff) {
                it.remove();
                modified = true;
            }
        }

    }


}
