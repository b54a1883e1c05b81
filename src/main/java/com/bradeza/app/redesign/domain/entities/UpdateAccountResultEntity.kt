/*
 * Outcome of an account update: singleton Success, or Failure with an error string.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep

@Keep
sealed class UpdateAccountResultEntity {

    object Success : UpdateAccountResultEntity()

    @Keep
    data class Failure(val error: String) : UpdateAccountResultEntity()
}
