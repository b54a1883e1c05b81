/*
 * Holds an error code and message, named exactly as their snake_case keys.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep

@Keep
data class ManualCheckInError(
    val error_code: Int,
    val error_message: String
)
