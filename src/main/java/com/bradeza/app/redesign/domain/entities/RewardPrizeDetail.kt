/*
 * One concrete prize as Gson maps it from the keys in each SerializedName. Every cost (points,
 * amount, shipping) stays a String, so callers must parse it.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only description, remarks and typeId are declared nullable, but Gson does not check Kotlin
 * nullability, so a missing key can still leave any field null.
 */
@Keep
data class RewardPrizeDetail(
    @SerializedName("PRIZE_ID")
    val prizeId: String,
    @SerializedName("PRIZE_NAME")
    val prizeName: String,
    @SerializedName("DESCR")
    val description: String?,
    @SerializedName("LONG_DESCR")
    val fullDestription: String,
    @SerializedName("FINEPRINT")
    val finePrint: String,
    @SerializedName("IMAGE_CT")
    val imageCT: String,
    @SerializedName("URL_TERM_COND")
    val termsAndConditionsUrl: String,
    @SerializedName("COST_PT")
    val pointCost: String,
    @SerializedName("COST_AMT")
    val amtCost: String,
    @SerializedName("COST_SHIPPING")
    val shippingCost: String,
    @SerializedName("REMARKS")
    val remarks: String?,
    @SerializedName("TYPE_ID")
    val typeId: String?,
)
