/*
 * Holds one product's catalogue data, with several UPC codes and an optional point value.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep

@Keep
data class ProductEntity (
    val product_id : String,
    val name: String,
    val upc : List<String?>,
    val description: String,
    val image: String,
    val pt_value: String?

)
