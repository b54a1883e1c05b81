/*
 * Suspending lookup of stores near a map LatLng, returned as a list of store containers.
 */
package com.bradeza.app.redesign.domain.repository

import com.bradeza.app.redesign.domain.entities.StoresContainerEntity
import com.google.android.gms.maps.model.LatLng

interface IStoresRepository {
    suspend fun getStoresNear(newPosition: LatLng): List<StoresContainerEntity>
}
