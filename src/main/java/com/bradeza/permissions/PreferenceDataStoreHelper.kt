package com.bradeza.permissions

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import java.io.IOException

/**
 * One DataStore per process for this file name, since DataStore does not allow two active
 * instances on the same file; every helper built from any Context shares it.
 */
private val Context.dataStore by preferencesDataStore(name = "APP_PREFERENCES")

class PreferenceDataStoreHelper(context: Context) : IPreferenceDataStoreAPI {
    private val dataStore: DataStore<Preferences> = context.dataStore

    /**
     * The stored value, or defaultValue while the key is absent; a read error yields defaultValue.
     */
    fun <T> get(key: Preferences.Key<T>, default: T): Flow<T> =
        dataStore.data
            .catch { exception -> if (exception is IOException) emit(emptyPreferences()) else throw exception }
            .map { preferences -> preferences[key] ?: default }

    fun <T> getPreference(key: Preferences.Key<T>, defaultValue: T): Flow<T> = get(key, defaultValue)

    suspend fun <T> put(key: Preferences.Key<T>, value: T) {
        dataStore.edit { preferences -> preferences[key] = value }
    }

    suspend fun remove(key: Preferences.Key<*>) {
        dataStore.edit { preferences -> preferences.remove(key) }
    }
}
