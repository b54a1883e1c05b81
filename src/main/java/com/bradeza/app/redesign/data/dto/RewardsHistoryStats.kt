/*
 * Holds the paging and status data for a rewards history reply, along with lifetime points.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RewardsHistoryStats(
    @SerializedName("return")
    val returnType: Int = -1,

    @SerializedName("error_msg")
    val error: String? = null,

    @SerializedName("total")
    val totalPages: Int = 0,

    @SerializedName("more")
    val more: Int = 0,

    @SerializedName("page")
    val currentPage: Int = 0,

    @SerializedName("lifetime_points")
    val lifetimePoints: Int = 0
)
