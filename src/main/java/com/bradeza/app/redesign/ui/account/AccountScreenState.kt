/*
 * Models the account screen as exactly one of three states: an account loaded, loading failed, or
 * nothing loaded yet.
 */
package com.bradeza.app.redesign.ui.account

import androidx.annotation.Keep
import com.bradeza.app.redesign.domain.entities.UserAccountEntity

@Keep
sealed class AccountScreenState {
    @Keep
    data class Success(val account: UserAccountEntity) : AccountScreenState()
    object Failure : AccountScreenState()
    object InitialState : AccountScreenState()
}
