/*
 * Flat response where the stats key carries the typed success payload next to return and
 * error_msg; hasError looks only at error_msg.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GenericResponse<T>(
  @SerializedName("stats")
  val successResponse: T? = null,
  @SerializedName("return")
  val returnType: Int? = null,
  @SerializedName("error_msg")
  val error: String? = null
) {

  fun hasError(): Boolean {
    return !(error.isNullOrEmpty())
  }
}
