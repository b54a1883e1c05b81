/*
 * Holds app configuration such as the API address, release numbers and update link. Each property
 * maps to a snake_case JSON key through Gson's SerializedName.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ConfigurationEntity(
    @field:SerializedName("url_php_api") val urlPhpApi: String,
    @field:SerializedName("min_release") val minReleaseAllowed: String,
    @field:SerializedName("url_update") val updateUrl: String,
    @field:SerializedName("release") val currentRelease: String
)
