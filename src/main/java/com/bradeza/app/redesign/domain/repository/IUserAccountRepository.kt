package com.bradeza.app.redesign.domain.repository

import com.bradeza.app.redesign.domain.entities.UserAccountEntity

interface IUserAccountRepository {
    /**
     * Both loadAccount and getAccount may succeed with a null account, so success does not imply a
     * stored user.
     */
    suspend fun loadAccount(): AppResult<UserAccountEntity?>
    suspend fun saveAccount(account: UserAccountEntity): AppResult<Unit>
    suspend fun clearAccount(): AppResult<Unit>
    suspend fun changePassword(pass: String, newPass: String): AppResult<Unit>
    suspend fun getAccount(): AppResult<UserAccountEntity?>
}
