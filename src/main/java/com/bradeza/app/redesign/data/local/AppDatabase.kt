/*
 * Declares the Room database that holds one table for each of the three entities and hands out one
 * DAO per table, with Room generating the implementations.
 */
package com.bradeza.app.redesign.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.bradeza.app.redesign.domain.entities.PlayerInfoEntity
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.bradeza.app.redesign.domain.entities.UserPreferencesEntity

/**
 * Any change to an entity's columns needs this version raised. With export off, no schema history
 * is written to compare against.
 */
@Database(
    entities = [
        UserAccountEntity::class,
        UserPreferencesEntity::class,
        PlayerInfoEntity::class
    ],
    version = 2,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userAccountDao(): UserAccountDao
    abstract fun userPreferencesDao(): UserPreferencesDao
    abstract fun playerInfoDao(): PlayerInfoDao
}
