/*
 * Lists store locations, and when no list is given it starts empty.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep
import com.bradeza.app.redesign.domain.entities.StoresEntity

@Keep
data class StoresLocation (
    val locations: List<StoresEntity> = emptyList()
)
