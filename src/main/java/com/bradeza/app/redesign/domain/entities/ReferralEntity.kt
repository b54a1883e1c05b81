/*
 * Maps a JSON object whose referral_sms key holds a ReferralBody with the message text.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReferralEntity(
    @SerializedName("referral_sms")
    val referralSms: ReferralBody
)
