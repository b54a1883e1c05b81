package com.bradeza.app.data;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * keeps a list of locations that have been tipped by the user
 */
public class CP_TippedLocations implements Serializable
{

    private HashMap<Long, Long> tippedTimes;
    public boolean dirty;

    public CP_TippedLocations()
    {
        tippedTimes = new HashMap<>();
        dirty = false;
    }

	/**
	 * Tip a location and record the time in milliseconds since 1970 (as Java uses it)
	 */
    public boolean tipLocation(CP_Location location)
    {
        removeOldTips();
        tippedTimes.put(location.id, System.currentTimeMillis());
        dirty = true;
        return true;
    }

    /** True while the location's tip is younger than a month. */
    public boolean isTipped(CP_Location location)
    {
        removeOldTips();
        return tippedTimes.containsKey(location.id);
    }

    @Override
    public String toString()
    {
        StringBuilder debugString = new StringBuilder();
        debugString.append("TippedLocations: ");
        for (Long item : tippedTimes.keySet())
        {
            debugString.append(item).append(" : ");
        }
        return debugString.toString();
    }

    /**
     * Drops tips older than one calendar month before now in the local calendar. A tip exactly at
     * the cutoff is kept.
     */
    public void removeOldTips()
    {
        final GregorianCalendar ago1Month = new GregorianCalendar();
        ago1Month.add(Calendar.MONTH, -1);
        final Long oneMonthAgoMs = ago1Month.getTimeInMillis();

        for (Iterator<Long> iter = tippedTimes.keySet().iterator(); iter.hasNext(); )
        {
            Long tippedLocationId = iter.next();
            if (tippedTimes.get(tippedLocationId) < oneMonthAgoMs)
            {
                iter.remove();
                dirty = true;
            }
        }
    }
}
