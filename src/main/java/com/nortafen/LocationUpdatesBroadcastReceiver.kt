/*
 * Receives fused-location broadcasts and routes each one by what the intent carries. A
 * LocationResult goes straight to M2MLocationCallBack.onLocationResult. An availability-only
 * broadcast that reports a location as available triggers an asynchronous lastLocation query, and
 * a non-null answer goes to the callback's deliver. Every other case, and any synchronous
 * exception, is only written to the LocationManager log and the logger. The companion builds the
 * request settings and the broadcast PendingIntent that targets this receiver with
 * LocationManager.ACTION.
 */
package com.nortafen

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_MUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.app.PendingIntent.getBroadcast
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import com.google.android.gms.location.Granularity
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.nortafen.m2m.M2MBeaconMonitor
import com.nortafen.m2m.internal.M2MServiceUtil
import com.nortafen.m2m.internal.geofence.FusedApiLocationUpdateRegHandler
import com.nortafen.m2m.internal.geofence.LocationManager
import com.nortafen.m2m.internal.geofence.M2MLocationCallBack
import com.nortafen.m2m.internal.log.Log

class LocationUpdatesBroadcastReceiver : BroadcastReceiver() {
    /**
     * Used only by the debug line in onReceive; the other log calls use
     * FusedApiLocationUpdateRegHandler.TAG.
     */
    private val tag = "LocationUpdatesBroadcast"

    interface UpdatedLocation

    companion object {
        /**
         * Builds a high-accuracy request with a 1000 ms update interval.
         */
        fun createLocationRequest(): LocationRequest {
            val builder =
                LocationRequest.Builder(
                    Priority.PRIORITY_HIGH_ACCURACY,
                    1000,
                )
            // A new fix is delivered only after the device has moved at least 10 metres, even if
            // the 1 s interval has passed.
            builder.setMinUpdateDistanceMeters(10f)
            // Precision follows the granted permission: coarse-only permission yields coarse
            // fixes, and fine permission yields fine fixes.
            builder.setGranularity(Granularity.GRANULARITY_PERMISSION_LEVEL)
            // The first delivery may be held back until an accurate fix is available instead of
            // sending a rough early one.
            builder.setWaitForAccurateLocation(true)
            return builder.build()
        }

        /**
         * Request code 0 and the same explicit intent and action make every call resolve to one
         * PendingIntent, and FLAG_UPDATE_CURRENT refreshes it rather than creating a second one.
         */
        fun getPendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, LocationUpdatesBroadcastReceiver::class.java)
            intent.action = LocationManager.ACTION
            // FLAG_MUTABLE lets the location provider add the LocationResult or
            // LocationAvailability extras when it fires; an immutable intent would arrive without
            // them.
            val flags =
                FLAG_MUTABLE or FLAG_UPDATE_CURRENT

            return getBroadcast(context, 0, intent, flags)
        }
    }

    /**
     * Suppresses the permission lint for lastLocation; the runtime check happens only in the
     * availability branch, before that call.
     */
    @SuppressLint("MissingPermission")
    override fun onReceive(
        context: Context?,
        intent: Intent?,
    ) {
        Log.debug(tag, "onReceive() context:$context, intent:$intent")

        // Short-circuits, so logUninitialized runs only when the monitor is not initialized.
        // Processing stops only if that call also returns true.
        if (!M2MBeaconMonitor.isInitialized() && M2MServiceUtil.logUninitialized(context, LocationUpdatesBroadcastReceiver::class.java, "onReceive")) {
            return
        }

        // Appends the intent's text to each log message so entries can be matched to the
        // broadcast.
        val addendum = " - $intent"
        val handler = M2MLocationCallBack(context)
        val locationManager = LocationManager.getInstance(context)
        try {
            // A result takes precedence over availability when an intent carries both. A null
            // intent throws here, and the catch below logs it.
            if (LocationResult.hasResult(intent!!)) {
                val result = LocationResult.extractResult(intent)
                // If extraction returns null, the !! throws and the catch below logs the
                // exception.
                handler.onLocationResult(result!!)
            } else if (LocationAvailability.hasLocationAvailability(intent)) {
                val availability = LocationAvailability.extractLocationAvailability(intent)
                if (availability!!.isLocationAvailable) {
                    // Without permission the method returns after logging to the logger only;
                    // nothing is written to the LocationManager log.
                    if (!M2MBeaconMonitor.hasLocationPermission(context)) {
                        Log.logger.info(
                            FusedApiLocationUpdateRegHandler.TAG,
                            "LocationBroadcastReceiver.onReceive() - " + "No Location Permissions",
                        )
                        return
                    }

                    val client = LocationServices.getFusedLocationProviderClient(context!!)
                    // The listeners run after onReceive has returned, outside the try/catch, so
                    // exceptions thrown inside them are not caught by it.
                    client.lastLocation.addOnSuccessListener { location: Location? ->
                        if (location == null) {
                            val msg = "Google lied.  We don't actually have a location available."
                            Log.logger.info(FusedApiLocationUpdateRegHandler.TAG, "LocationBroadcastReceiver.onReceive() - $msg")
                        } else {
                            val latitude = location.latitude
                            val longitude = location.longitude
                            val accuracy = location.accuracy
                            val coords = "$latitude,$longitude; acc:$accuracy"
                            val msg =
                                "Location Update had LocationAvailability indicated true so from Fused $coords"
                            locationManager.log(msg + addendum)
                            Log.logger.info(FusedApiLocationUpdateRegHandler.TAG, "LocationBroadcastReceiver.onReceive() - $msg$addendum")
                            // Uses deliver for a single Location, whereas the result branch above
                            // passes a whole LocationResult to onLocationResult.
                            handler.deliver(location)
                        }
                    }.addOnFailureListener { exception: Exception ->

                        val msg = "Location Update had exception "
                        // The exception itself goes only to the error log, not to the
                        // LocationManager log.
                        locationManager.log("$msg$addendum")
                        Log.logger.error(FusedApiLocationUpdateRegHandler.TAG, "LocationBroadcastReceiver.onReceive() - $msg$addendum", exception)
                    }
                } else {
                    // Availability false: logged only, and nothing is requested or delivered.
                    val msg = "Location Update intent LocationAvailability indicated no location $addendum"
                    locationManager.log(msg)

                    Log.logger.info(FusedApiLocationUpdateRegHandler.TAG, "LocationBroadcastReceiver.onReceive() - No location location result $addendum")
                }
            } else {
                // The intent carried neither extra, for example a broadcast without location data.
                locationManager.log("Location Update had neither LocationAvailability nor LocationResult $addendum")

                Log.logger.info(
                    FusedApiLocationUpdateRegHandler.TAG,
                    "LocationBroadcastReceiver.onReceive() - " + "Location Update had neither LocationAvailability nor LocationResult $addendum",
                )
            }
        } catch (e: Exception) {
            // Catches synchronous failures from the branches above, including the !! null checks.
            locationManager.log("Location Update had exception $addendum")
            Log.logger.error(
                FusedApiLocationUpdateRegHandler.TAG,
                "LocationBroadcastReceiver.onReceive() - " + "Location Update had exception $addendum",
                e,
            )
        }
    }
}
