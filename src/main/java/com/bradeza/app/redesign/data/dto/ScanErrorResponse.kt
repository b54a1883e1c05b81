/*
 * Wraps a scan error, which is a numeric code and its message nested under error.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep

@Keep
data class ScanErrorResponse(
    val error: ScanErrorEntity
) {
    data class ScanErrorEntity(
        val error_code: Int,
        val error_message: String
    )
}
