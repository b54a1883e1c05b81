/*
 * Holds a numeric return code, read from the key "return", and an error message.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ResultType(
    @SerializedName("return")
    val responseType :Int,
    val error_msg :String
)
