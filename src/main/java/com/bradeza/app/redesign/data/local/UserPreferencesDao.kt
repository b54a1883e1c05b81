/*
 * Persists user preferences as a single row that can be replaced, deleted, read once or observed.
 * Both reads yield the first row, or null on an empty table.
 */
package com.bradeza.app.redesign.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bradeza.app.redesign.domain.entities.UserPreferencesEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface UserPreferencesDao {
    /**
     * REPLACE overwrites an existing row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPreferences(preferences: UserPreferencesEntity)

    @Delete
    suspend fun deleteUserPreferences(user: UserPreferencesEntity)

    /**
     * Emits again after every write to the table, including null once the row is deleted.
     */
    @Query("SELECT * FROM UserPreferencesEntity LIMIT 1")
    fun observeUserPreferences(): Flow<UserPreferencesEntity?>

    @Query("SELECT * FROM UserPreferencesEntity LIMIT 1")
    suspend fun getUserPreferences(): UserPreferencesEntity?
}
