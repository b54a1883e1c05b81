/*
 * Wraps a store-location payload in a single `data` field; `@Keep` stops shrinking from renaming
 * it.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep

@Keep
data class StoresResponse(
    val data: StoresLocation
)
