package com.nortafen.util.geofence

/**
 * Both callbacks are called synchronously from the broadcast receiver, so they run on its thread.
 */
interface GeofenceListener {

    /**
     * Called when geofences have been allowed and triggered
     */
    fun onGeofenceTriggered(geofenceWrapper: GeofenceWrapper)

    /**
     * Called when geofences have been restricted and triggered by time
     */
    fun onGeofenceRestricted(geofenceWrapper: GeofenceWrapper)

}
