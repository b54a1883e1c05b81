/*
 * Holds a survey's category for Gson parsing, with each property bound to its snake_case JSON key
 * through @SerializedName.
 */
package com.bradeza.app.redesign.domain.entities.bitburst

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SurveyCategoryEntity(
    @SerializedName("icon_name")
    val iconName: String,
    @SerializedName("icon_url")
    val iconUrl: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("name_internal")
    val nameInternal: String
)
