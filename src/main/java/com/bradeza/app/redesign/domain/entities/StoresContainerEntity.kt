/*
 * Gives a StoresEntity or a StoresScanEntity one common shape. Each of id, name, address and
 * latLng is taken from opportunity first, then scan, then falls back to "" or (0.0, 0.0).
 * getDistanceFromUser measures from userPosition to latLng through Android Location and returns
 * miles as text.
 */
package com.bradeza.app.redesign.domain.entities

import android.location.Location
import androidx.annotation.Keep
import com.google.android.gms.maps.model.LatLng

@Keep
data class StoresContainerEntity(
    val opportunity: StoresEntity? = null,
    val scan: StoresScanEntity? = null,
    val id: String = opportunity?.place_id ?: scan?.id ?: "",
    val name: String = opportunity?.chain_name ?: scan?.name ?: "",
    val address: String = opportunity?.addr ?: scan?.address ?: "",
    val latLng: LatLng = opportunity?.let { LatLng(it.lat, it.lon) }
        ?: scan?.let { LatLng(it.lat, it.lon) }
        ?: LatLng(0.0, 0.0),
    val userPosition: LatLng = LatLng(0.0, 0.0),
) {
    // Example: 1609.344 meters × MILES_FACTOR gives "1.00". The format uses the default locale, so
    // the decimal separator may be a comma.
    private fun getMiles(meters: Float): String = ("%.2f".format(meters * MILES_FACTOR))

    // If no userPosition was passed, the distance is measured from (0.0, 0.0).
    fun getDistanceFromUser(): String {
        val userLocation = Location("user").apply {
            latitude = userPosition.latitude
            longitude = userPosition.longitude
        }
        val storeLocation = Location("store").apply {
            latitude = latLng.latitude
            longitude = latLng.longitude
        }

        val distanceInMeters = userLocation.distanceTo(storeLocation)

        return getMiles(distanceInMeters)
    }

    companion object {
        // Miles per meter
        const val MILES_FACTOR = 0.000621371192
    }
}
