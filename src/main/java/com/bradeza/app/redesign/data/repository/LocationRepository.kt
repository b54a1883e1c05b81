/*
 * Exposes the device's last known location as a flow that starts at null and is filled
 * asynchronously. Whether a lookup is attempted depends only on the injected permission check.
 */
package com.bradeza.app.redesign.data.repository

import kotlinx.coroutines.flow.MutableStateFlow
import android.location.Location
import com.bradeza.app.redesign.data.remote.di.FusedLocationModule
import com.bradeza.app.redesign.domain.repository.ILocationRepository
import com.google.android.gms.location.FusedLocationProviderClient

class LocationRepository(
    private val fusedLocation: FusedLocationProviderClient,
    private val locationPermission: FusedLocationModule.LocationPermission
) : ILocationRepository{
    override fun isLocationAvailable(): Boolean = locationPermission.isGranted()
    override fun getLocation(): MutableStateFlow<Location?> {
            // Each call creates a new flow. Without permission it is returned still null and is
            // never updated.
            val location = MutableStateFlow<Location?>(null)
            if (isLocationAvailable()) {
                val future = fusedLocation.lastLocation

                // Only the success path writes the value. lastLocation can succeed with a null
                // location, which leaves the flow at null.
                future.addOnSuccessListener {
                    location.value = it
                }
            }
            return location
        }
}
