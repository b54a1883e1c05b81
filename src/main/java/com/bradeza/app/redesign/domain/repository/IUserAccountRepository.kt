package com.bradeza.app.redesign.domain.repository

import com.bradeza.app.redesign.data.dto.ErrorResponse
import com.bradeza.app.redesign.data.dto.GenericResponseStats
import com.bradeza.app.redesign.domain.entities.UpdateAccountResultEntity
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import kotlinx.coroutines.flow.Flow

interface IUserAccountRepository {
    /**
     * loadAccount may emit and getAccount may return a null account, so neither implies a stored
     * user.
     */
    suspend fun loadAccount(): Flow<UserAccountEntity?>
    suspend fun saveAccount(account: UserAccountEntity): UpdateAccountResultEntity
    suspend fun clearAccount(): UserAccountEntity?
    suspend fun changePassword(pass: String, newPass: String): GenericResponseStats<ErrorResponse>
    suspend fun getAccount(): UserAccountEntity?
}
