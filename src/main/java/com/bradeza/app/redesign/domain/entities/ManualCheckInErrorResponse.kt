/*
 * Wraps one ManualCheckInError under the property error for nested error bodies.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep

@Keep
data class ManualCheckInErrorResponse(
    val error: ManualCheckInError
)
