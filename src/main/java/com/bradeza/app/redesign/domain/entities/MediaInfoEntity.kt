/*
 * Holds a media URL and its impression id, taken from the JSON keys url and impression_id.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MediaInfoEntity(
    @SerializedName("url") val url: String? = null,
    @SerializedName("impression_id") val impressionId: String? = null
)
