/*
 * Stores and reads the signed-in account as one row. A one-shot read and an observing read both
 * return the first row, or null when none exists.
 */
package com.bradeza.app.redesign.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface UserAccountDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserAccount(user: UserAccountEntity)

    /**
     * LIMIT 1 without ORDER BY means that, if several rows exist, the query does not fix which one
     * comes back.
     */
    @Query("SELECT * FROM UserAccountEntity LIMIT 1")
    suspend fun getUserAccount(): UserAccountEntity?

    @Query("SELECT * FROM UserAccountEntity LIMIT 1")
    fun observeUserAccount(): Flow<UserAccountEntity?>

    /**
     * Room matches the row to delete by the entity's primary key; if no row matches, nothing is
     * deleted.
     */
    @Delete
    suspend fun deleteUserAccount(user: UserAccountEntity)
}
