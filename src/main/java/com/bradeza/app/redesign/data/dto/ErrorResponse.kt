/*
 * Maps the JSON keys return, error_msg and msg onto nullable fields, each left null when its key
 * is missing.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ErrorResponse(
  @SerializedName("return")
  val returnType: Int? = null,
  @SerializedName("error_msg")
  val error: String? = null,
  @SerializedName("msg")
  val msg: String? = null
)
