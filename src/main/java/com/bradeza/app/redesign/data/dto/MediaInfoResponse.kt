/*
 * Pairs a media info entity with a stats block that may carry an error message.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep
import com.bradeza.app.redesign.domain.entities.MediaInfoEntity
import com.google.gson.annotations.SerializedName

@Keep
data class MediaInfoResponse (
    @SerializedName("media_info")
    val mediaInfo: MediaInfoEntity? = null,

    @SerializedName("stats")
    val stats: ErrorResponse? = null
) {
    /**
     * A missing stats block counts as no error.
     */
    fun hasError() = !stats?.error.isNullOrEmpty()
}
