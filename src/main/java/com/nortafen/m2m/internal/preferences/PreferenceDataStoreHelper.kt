/*
 * Wraps one Preferences DataStore with typed reads and writes keyed by Preferences.Key. A read
 * returns either a one-shot snapshot value or a Flow that falls back to a default when the key is
 * absent. Writes go through edit, which applies the change as a single transaction.
 */
package com.nortafen.m2m.internal.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import java.io.IOException

/**
 * The delegate yields one store per process for this name, so every helper instance reads and
 * writes the same data.
 */
private val Context.dataStore by preferencesDataStore(name = "M2M_PREFERENCES")

class PreferenceDataStoreHelper(context: Context) : IPreferenceDataStoreAPI {
    private val dataStore: DataStore<Preferences> = context.dataStore
    override suspend fun <T> getFirstPreference(key: Preferences.Key<T>, defaultValue: T): T {
        // first() waits for the current stored snapshot and stops collecting; unlike
        // getPreference, an IOException here is not caught and reaches the caller.
        val preferences = dataStore.data.first()
        return preferences[key] ?: defaultValue
    }

    override suspend fun <T> getPreference(key: Preferences.Key<T>, defaultValue: T): Flow<T> =
        dataStore.data
            .catch { exception ->
                // dataStore.data throws an IOException when an error is encountered when reading data
                if (exception is IOException) {
                    // Substituting empty preferences makes every key absent, so the map below
                    // yields defaultValue instead of failing the flow.
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }
            .map { preferences ->
                preferences[key] ?: defaultValue
            }

    override suspend fun <T> putPreference(key: Preferences.Key<T>, value: T) {
        // edit runs the block as a read-modify-write transaction and suspends until the change is
        // persisted.
        dataStore.edit { preferences ->
            preferences[key] = value
        }
    }
}
