/*
 * Generic envelope that pairs a typed data payload with status and trace_id strings.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep

@Keep
data class BitBurstBaseResponse<T>(
    val data: T,
    val status: String,
    val trace_id: String
)
