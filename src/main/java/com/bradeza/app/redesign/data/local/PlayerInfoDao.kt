/*
 * Stores and reads the single player-info row. Inserts replace a row with the same primary key,
 * and both reads return only the first row, or null when the table is empty.
 */
package com.bradeza.app.redesign.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bradeza.app.redesign.domain.entities.PlayerInfoEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PlayerInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlayerInfo(user: PlayerInfoEntity)

    @Delete
    suspend fun deletePlayerInfo(user: PlayerInfoEntity)

    /**
     * Room re-emits whenever the table changes, so collectors see new rows and get null after the
     * row is deleted.
     */
    @Query("SELECT * FROM PlayerInfoEntity LIMIT 1")
    fun observePlayerInfo(): Flow<PlayerInfoEntity?>

    @Query("SELECT * FROM PlayerInfoEntity LIMIT 1")
    suspend fun getPlayerInfo(): PlayerInfoEntity?
}
