/*
 * Models a login outcome as either a success with a name or an error.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep

@Keep
sealed class LoginEntity {
    /**
     * The default applies only when the argument is omitted, and an explicit null is still
     * accepted.
     */
    data class Error(val errorMessage: String? = "Network Error") : LoginEntity()

    data class Success(val loginName: String) : LoginEntity()
}
