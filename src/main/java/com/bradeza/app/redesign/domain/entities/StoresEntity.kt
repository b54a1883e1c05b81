/*
 * One store's place id, coordinates, chain, address and opportunities; all fields have defaults.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep

@Keep
data class StoresEntity(
    val place_id: String = "",
    val lat: Double = 0.0,
    val lon: Double = 0.0,
    val chain_name: String = "",
    val addr: String = "",
    val opportunities: String = ""
)
