/*
 * Minimal wrapper that reads a typed payload from a stats key.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep

@Keep
data class GenericResponseStats<T>(val stats: T)
