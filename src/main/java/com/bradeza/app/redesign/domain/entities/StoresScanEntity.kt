/*
 * Store identity, location and address, with a mutable product list that is null until assigned.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep

@Keep
data class StoresScanEntity(
    val id: String,
    val zip: String,
    val city: String,
    val logo: String,
    val lat: Double,
    val lon: Double,
    val name: String,
    val address: String,
    var productEntity: List<ProductEntity>? = null
)
