/*
 * Keeps only the user locations whose timestamp is less than four hours older than the current
 * time. It preserves their order and returns a new ArrayList, leaving the input list unchanged.
 */
package com.nortafen

import com.nortafen.m2m.internal.data.UserLocation
import java.util.ArrayList
import java.util.Calendar

class LocationUtils {
    companion object {
        fun filterRecentLocations(originalLocations: MutableList<UserLocation>): ArrayList<UserLocation> {
            // 1000*60*60*4 = 14,400,000 ms, which fits in an Int before being subtracted from the
            // Long clock value.
            val locations4HourAgo =
                Calendar
                    .getInstance()
                    .timeInMillis - 1000 * 60 * 60 * 4
            val validLocations: MutableList<UserLocation> = mutableListOf()
            for (userLocation in originalLocations) {
                // The comparison is strict. With now = 20,000,000 ms the cutoff is 5,600,000, so a
                // timestamp of exactly 5,600,000 is dropped and 5,600,001 is kept.
                if (userLocation.timestamp.time > locations4HourAgo) {
                    validLocations.add(userLocation)
                }
            }
            return ArrayList(validLocations)
        }
    }
}
