/*
 * Pairs a typed payload with ErrorResponse stats; hasError reports a non-empty error message.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep

@Keep
data class DataResponse<T>(
  val stats: ErrorResponse,
  val data: T
) {
  fun hasError(): Boolean {
    return !(stats.error.isNullOrEmpty())
  }
}
