/*
 * Wraps the text of a referral message, which Gson reads from the JSON key body.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReferralBody(
    @SerializedName("body")
    val body: String
)
