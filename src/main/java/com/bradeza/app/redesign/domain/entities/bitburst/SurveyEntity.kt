/*
 * Models one survey parsed by Gson, nesting its category and type.
 */
package com.bradeza.app.redesign.domain.entities.bitburst

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.net.URLDecoder

@Keep
data class SurveyEntity(
    val category: SurveyCategoryEntity,
    @SerializedName("click_url")
    val clickUrl: String,
    val country: String,
    val cpi: String,
    val id: String,
    val language: String,
    val loi: String,
    val rating: String,
    val tags: List<String>,
    val type: SurveyType,
    val value: String
) {
    /**
     * Recomputed on every read; percent-decodes clickUrl as UTF-8, so %2F becomes / and + becomes
     * a space.
     */
    val decodedUrl: String
        get() = URLDecoder.decode(clickUrl, "UTF-8")
}
