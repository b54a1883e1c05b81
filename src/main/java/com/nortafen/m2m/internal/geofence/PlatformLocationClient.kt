package com.nortafen.m2m.internal.geofence

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy

/**
 * The fused location client; where Google Play services are missing, one that answers the last
 * and current location from the platform's LocationManager (the newest last known fix of its
 * enabled providers) and fails every other call as the fused client does without Play services.
 */
object PlatformLocationClient {
    @JvmStatic
    fun get(context: Context): FusedLocationProviderClient {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            return LocationServices.getFusedLocationProviderClient(context)
        }
        val appContext = context.applicationContext
        return Proxy.newProxyInstance(FusedLocationProviderClient::class.java.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { proxy, method, args ->
            when (method.name) {
                "getLastLocation", "getCurrentLocation" -> Tasks.forResult(lastKnown(appContext))
                "equals" -> proxy === args?.get(0)
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> "PlatformLocationClient"
                else -> Tasks.forException<Any>(ApiException(Status(ConnectionResult.SERVICE_MISSING, "Google Play services missing")))
            }
        } as FusedLocationProviderClient
    }

    @SuppressLint("MissingPermission")
    private fun lastKnown(context: Context): Location? {
        val manager = context.getSystemService(android.location.LocationManager::class.java) ?: return null
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }
}
