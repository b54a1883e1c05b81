package com.bradeza.app.redesign.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface UserAccountDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserAccount(user: UserAccountEntity)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateUserAccount(user: UserAccountEntity)

    /**
     * Emits null once deleteUserAccount empties the table, then re-emits on every later change.
     */
    @Query("SELECT * FROM user_accounts LIMIT 1")
    fun observeUserAccount(): Flow<UserAccountEntity?>

    @Query("DELETE FROM user_accounts")
    suspend fun deleteUserAccount()
}
