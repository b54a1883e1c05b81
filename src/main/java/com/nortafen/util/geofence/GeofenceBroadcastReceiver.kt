/*
 * Receives geofencing broadcasts from Play services. It logs and drops missing or failed events,
 * and forwards dwell transitions with their triggering geofences to GeofenceManager, which applies
 * the time restrictions.
 */
package com.nortafen.util.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent

class GeofenceBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "GEOFENCE_RECEIVER"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return

        val geofencingEvent = GeofencingEvent.fromIntent(intent) ?: return
        if (geofencingEvent.hasError()) {
            Log.e(TAG, GeofenceStatusCodes.getStatusCodeString(geofencingEvent.errorCode))
            return
        }

        val transition = geofencingEvent.geofenceTransition
        val geofences = geofencingEvent.triggeringGeofences

        // Only the first triggering geofence is logged
        geofences?.let {
            val number = it[0].requestId
            Log.d(TAG, "Received broadcast: $number")
        }

        when (transition) {
            // Enter and exit transitions are ignored; GeofenceManager registers geofences for
            // dwell only.
            Geofence.GEOFENCE_TRANSITION_DWELL -> {
                // Nothing is dispatched unless both the context and the geofence list are
                // non-null.
                geofencingEvent.triggeringGeofences?.let { g -> context?.let { c -> GeofenceManager.onTriggered(c, g) } }
            }
        }
    }

}
