/*
 * Checks location availability and exposes a nullable Location through a StateFlow that observers
 * collect.
 */
package com.bradeza.app.redesign.domain.repository

import android.location.Location
import kotlinx.coroutines.flow.StateFlow

interface ILocationRepository {
    fun isLocationAvailable(): Boolean
    fun getLocation(): StateFlow<Location?>
}
