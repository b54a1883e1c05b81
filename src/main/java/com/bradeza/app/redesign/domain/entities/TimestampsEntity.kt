/*
 * Holds three Long values, for templates, prizes and product_upc.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep

@Keep
data class TimestampsEntity(
    val templates : Long,
    val prizes : Long,
    val product_upc : Long,
)
