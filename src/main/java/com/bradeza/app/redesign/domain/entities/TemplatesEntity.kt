/*
 * Wraps one ReferralEntity, mapped by Gson to the JSON key "templates".
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TemplatesEntity(
    @SerializedName("templates")
    val templates: ReferralEntity
)
