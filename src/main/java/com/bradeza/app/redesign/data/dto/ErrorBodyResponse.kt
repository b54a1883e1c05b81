/*
 * Wraps only ErrorResponse stats; hasError treats a null or empty error_msg as success.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep

@Keep
data class ErrorBodyResponse(val stats: ErrorResponse) {

  fun hasError(): Boolean {
    return !(stats.error.isNullOrEmpty())
  }
}
