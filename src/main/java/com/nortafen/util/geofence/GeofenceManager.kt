/*
 * Keeps one process-wide manager that registers the locally stored geofences with the Play
 * services geofencing client, and decides on each dwell broadcast whether a geofence may notify
 * now. startMonitoring marks the manager active, stores the listener and registers the geofences.
 * GeofenceBroadcastReceiver later calls onTriggered, which looks up each wrapper by request id,
 * sorts it into allowed or restricted using its frequency and last notification time, and
 * dispatches it to the listener. Allowed wrappers get lastNotification stamped and saved back, and
 * the next time check reads that value.
 */
package com.nortafen.util.geofence

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.nortafen.util.permissions.PermissionsHelper
import com.nortafen.util.tools.StorageHelper

/**
 * The context given at first creation builds the geofencing client and, lazily, the broadcast
 * PendingIntent; later calls with other contexts reuse this same instance.
 */
class GeofenceManager(context: Context) {

    companion object {
        private const val TAG = "GEOFENCE_MGR"
        private const val PENDING_INTENT_REQUEST_CODE = 2000

        @Volatile private var instance: GeofenceManager? = null

        private fun getOrCreateInstance(context: Context): GeofenceManager {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the second check inside synchronized stops two threads from each building a
            // manager.
            return instance ?: synchronized(this) {
                instance ?: GeofenceManager(context).also { instance = it }
            }
        }

        fun hasPermissions(context: Context): Boolean = PermissionsHelper.hasLocationPermissions(context)

        /**
         * Begin monitoring geofences stored locally
         */
        fun startMonitoring(geofenceListener: GeofenceListener, context: Context) {
            // active must be true before registerGeofences runs, since that method returns at once
            // otherwise; the listener must be set before any trigger, because
            // handleTriggeredGeofences reads the lateinit field and throws if it was never
            // assigned.
            getOrCreateInstance(context).active = true
            getOrCreateInstance(context).geofenceListener = geofenceListener
            getOrCreateInstance(context).registerGeofences(context)
        }

        /**
         * Triggered by broadcast receiver, handles allowing and restricting geofences
         * dispatching to listener
         */
        fun onTriggered(context: Context, triggeringGeofences: List<Geofence>) {
            getOrCreateInstance(context).handleTriggeredGeofences(context, triggeringGeofences)
        }

        /**
         * Restarts monitoring, using the application context as the listener
         */
        fun restartMonitoring(context: Context) = startMonitoring(context.applicationContext as GeofenceListener, context)

        /**
         * Stores a geofence wrapper locally
         */
        fun saveGeofence(context: Context, geofenceWrapper: GeofenceWrapper) {
            StorageHelper.addGeofenceWrapper(context.applicationContext as Application, geofenceWrapper)
        }

        /**
         * Load locally stored geofence wrappers if permissions are granted
         */
        fun loadGeofences(context: Context): ArrayList<GeofenceWrapper> {

            // Without location permission an empty list comes back, so registerGeofences builds no
            // request.
            return if (hasPermissions(context))
                StorageHelper.getGeofenceWrappers(context.applicationContext as Application)
            else
                arrayListOf()
        }

        /**
         * Maps frequency 1 to 3,600,000 ms (one hour) and 2 to 86,400,000 ms (one day); any other
         * value gives 0, so in isAllowedNow such a geofence passes as soon as the clock moves past
         * its last notification.
         */
        private fun frequencyToMillis(frequency: Int): Long {
            return when(frequency) {
                1 -> 3600000
                2 -> 86400000
                else -> 0
            }
        }

        private fun onRegisterFailure(it: Exception) {
            Log.e(TAG, "Failed to add geofences: ${it.localizedMessage}")
        }

    }

    /**
     * Loitering delay in milliseconds
     */
    private var loiteringDelay: Int = 30000

    /**
     * Request code 2000 with FLAG_UPDATE_CURRENT makes every registration reuse one broadcast
     * PendingIntent; it must be mutable so Play services can add the event extras that
     * GeofencingEvent.fromIntent reads.
     */
    private val geofencePendingIntent by lazy {
        val intent = Intent(context, GeofenceBroadcastReceiver::class.java)

        // Mutability flag required for android 12 and up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.getBroadcast(context, PENDING_INTENT_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        else
            PendingIntent.getBroadcast(context, PENDING_INTENT_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private lateinit var geofencingClient: GeofencingClient
    private lateinit var geofenceListener: GeofenceListener
    /**
     * Gates registerGeofences; only startMonitoring sets it to true.
     */
    private var active: Boolean = false

    init {
        geofencingClient = LocationServices.getGeofencingClient(context)
    }

    private fun buildGeofencingRequest(geofences: List<Geofence>): GeofencingRequest {
        return GeofencingRequest.Builder().apply {
            // With a dwell initial trigger, a device already inside a region when it is added
            // fires a dwell event after the loitering delay, without waiting for a new entry.
            setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL)
            addGeofences(geofences)
        }.build()
    }

    /**
     * Radius is stored in feet, so a stored radius of 100 becomes 30.48 m.
     */
    private fun toMeters(meters: Long): Float = meters * .3048f

    /**
     * Handles allowing and restricting geofences.
     * Allowed geofences are dispatched to the listener and their
     * last notification time is saved, restricted geofences are
     * dispatched to the listener as restricted.
     */
    private fun handleTriggeredGeofences(context: Context, triggeringGeofences: List<Geofence>) {
        val allowedGeofences = mutableListOf<GeofenceWrapper>()
        val restrictedGeofences = mutableListOf<GeofenceWrapper>()

        Log.d(TAG, "onTrigger: ${triggeringGeofences[0].requestId}")

        // The request id is parsed back to the wrapper's Long id, the reverse of setRequestId in
        // registerGeofences; a geofence with no stored wrapper goes into neither list.
        triggeringGeofences.forEach { triggeringGeofence ->
            // check for time restriction
            if (!isAllowedNow(context, triggeringGeofence)) {
                StorageHelper.findGeofenceWrapper(
                    context.applicationContext as Application,
                    triggeringGeofence.requestId.toLong()
                )?.let {
                    restrictedGeofences.add(it)
                    Log.d(TAG, "Time restricted geofence: ${it.id}")
                }
            } else {
                StorageHelper.findGeofenceWrapper(
                    context.applicationContext as Application,
                    triggeringGeofence.requestId.toLong()
                )?.let {
                    allowedGeofences.add(it)
                }
            }
        }

        // dispatch allowed
        allowedGeofences.forEach {
            geofenceListener.onGeofenceTriggered(it)
            it.lastNotification = System.currentTimeMillis()
            saveGeofence(context, it)
        }
        // dispatch restricted
        restrictedGeofences.forEach {
            geofenceListener.onGeofenceRestricted(it)
        }
    }

    /**
     * Checks if a geofence is allowed to trigger a notification based
     * on their saved frequency and lastNotification.
     */
    private fun isAllowedNow(context: Context, triggeringGeofence: Geofence): Boolean {
        val wrapper =
            StorageHelper.findGeofenceWrapper(
                context.applicationContext as Application,
                triggeringGeofence.requestId.toLong()
            )

        // Frequency 0 always allows, and so does a missing wrapper or a null lastNotification.
        // Otherwise the test is strict: with lastNotification 1,000,000 and frequency 1,
        // allowedAfter is 4,600,000, so now = 4,600,000 is restricted and 4,600,001 is allowed.
        return if(wrapper?.frequency == 0) {
            true
        } else {
            val lastNotification = wrapper?.lastNotification ?: return true
            val allowedAfter = lastNotification + frequencyToMillis(wrapper.frequency)
            val now = System.currentTimeMillis()
            Log.d(TAG, "Allowed after: $allowedAfter now: $now allowed: ${now > allowedAfter}")
            now > allowedAfter
        }
    }

    /**
     * Retrieve stored geofences and register them with service
     */
    private fun registerGeofences(context: Context) {

        // Returns early until startMonitoring has marked the manager active, and this also applies
        // when RemoveGeofencesCallback re-registers.
        if (!active) return

        val geofences = loadGeofences(context)
        val geofencingRequestList: MutableList<Geofence> = mutableListOf()

        geofences.forEach {
            Log.d(TAG, "Adding geofence at lat: ${it.latitude.toDouble()} long: ${it.longitude.toDouble()} radius: ${toMeters(it.radius)}")
            // Each geofence uses the wrapper id as its request id, never expires, and fires on
            // dwell after the 30,000 ms loitering delay.
            geofencingRequestList.add(
                Geofence.Builder()
                    .setRequestId(it.id.toString())
                    .setCircularRegion(it.latitude.toDouble(), it.longitude.toDouble(), toMeters(it.radius)) // feet to meters conversion
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL)
                    .setLoiteringDelay(loiteringDelay)
                    .build()
            )
        }

        // Permission is checked again right before the call, and an empty list makes no call.
        if (hasPermissions(context) && geofencingRequestList.size > 0)
            geofencingClient.addGeofences(buildGeofencingRequest(geofencingRequestList), geofencePendingIntent).also {
                it.addOnSuccessListener { Log.d(TAG, "Geofences added.") }
                it.addOnFailureListener { exception -> onRegisterFailure(exception) }
            }
    }

    /**
     * Called after geofences are removed, optionally registering
     * the stored geofences again.
     */
    private class RemoveGeofencesCallback(private val context: Context, private val reregister: Boolean, private val geofenceManager: GeofenceManager) : (Void?) -> Unit {

        override fun invoke(p1: Void?) {
            Log.d(TAG, "Geofences removed.")
            // Re-registration still depends on the manager being active, because registerGeofences
            // checks that flag first.
            if(reregister) {
                geofenceManager.registerGeofences(context)
            }
        }

    }
}
