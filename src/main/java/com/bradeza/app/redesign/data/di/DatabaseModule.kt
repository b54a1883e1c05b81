/*
 * Opens the Room database file CP_DB and supplies its DAOs and a CheckPointsPreferences. The DAO
 * providers take an already built AppDatabase and only call its accessors, so provideAppDatabase
 * has to run first. The single registered migration moves schema version 1 to 2.
 */
package com.bradeza.app.redesign.data.di

import android.content.Context

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.bradeza.app.CheckPointsPreferences
import com.bradeza.app.redesign.data.local.AppDatabase
import com.bradeza.app.redesign.data.local.PlayerInfoDao
import com.bradeza.app.redesign.data.local.UserAccountDao
import com.bradeza.app.redesign.data.local.UserPreferencesDao

class DatabaseModule {

    // 1. Migration from schema version 1 to 2
    private val MIGRATION_1_2 = object : Migration(1, 2) {
        // Both columns are nullable TEXT with no default, so existing rows get NULL. Room checks
        // the migrated schema against the entity, so the entity fields must stay nullable and keep
        // these column names.
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `UserAccountEntity` ADD COLUMN `google_id` TEXT")
            database.execSQL("ALTER TABLE `UserAccountEntity` ADD COLUMN `google_auth_token` TEXT")
        }
    }

    // 2. AppDatabase Provider
    fun provideAppDatabase(appContext: Context): AppDatabase {
        // Each call builds a new database instance over the same file. Only the 1 to 2 path is
        // registered, so opening the file at any other older version throws, because there is no
        // destructive fallback.
        return Room.databaseBuilder(
            appContext,
            AppDatabase::class.java,
            "CP_DB"
        )
            .addMigrations(MIGRATION_1_2) // Use the internal migration
            .build()
    }

    // 3. AppDatabase DAOs
    fun provideUserAccountDao(appDatabase: AppDatabase): UserAccountDao {
        return appDatabase.userAccountDao()
    }

    fun provideUserPreferencesDao(appDatabase: AppDatabase): UserPreferencesDao {
        return appDatabase.userPreferencesDao()
    }

    fun providePlayerInfoDao(appDatabase: AppDatabase): PlayerInfoDao {
        return appDatabase.playerInfoDao()
    }

    // 4. CheckPointsPreferences Provider Method
    fun provideCheckPointsPreferences(appContext: Context): CheckPointsPreferences {
        // Each call creates a new CheckPointsPreferences for the given context.
        return CheckPointsPreferences(appContext)
    }
}
