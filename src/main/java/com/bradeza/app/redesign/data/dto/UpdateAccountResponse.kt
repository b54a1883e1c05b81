/*
 * Carries the outcome of an account update in a single `stats` field; `@Keep` stops shrinking from
 * renaming it.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep

@Keep
data class UpdateAccountResponse(
    val stats: ResultType
)
