/*
 * Describes each state an account update can report; being sealed, an exhaustive when over it must
 * cover every case.
 */
package com.bradeza.app.redesign.ui.userInformation

import androidx.annotation.Keep
import com.bradeza.app.redesign.domain.entities.UserAccountEntity

@Keep
sealed class AccountUpdateState {
    object InitialState : AccountUpdateState()
    object Loading : AccountUpdateState()
    /**
     * The three dialog states each carry the account entity to show, and Failure carries only a
     * message string.
     */
    @Keep
    data class ShowDialog(val data: UserAccountEntity) : AccountUpdateState()
    @Keep
    data class GoogleDialog(val data: UserAccountEntity) : AccountUpdateState()
    @Keep
    data class FacebookDialog(val data: UserAccountEntity) : AccountUpdateState()
    object Success: AccountUpdateState()
    @Keep
    data class Failure(
        val error: String
    ) : AccountUpdateState()
}
