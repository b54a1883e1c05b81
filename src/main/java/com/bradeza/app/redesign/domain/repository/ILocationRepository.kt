package com.bradeza.app.redesign.domain.repository

import ab.x_2
import android.location.Location

interface ILocationRepository {
    fun isLocationAvailable(): Boolean
    /**
     * The wrapped Location is nullable, so callers must handle a missing fix.
     */
    fun getLocation(): x_2<Location?>
}
