/*
 * Declares suspending reads and writes of typed DataStore preference keys, where each read takes a
 * default for a key that holds no value.
 */
package com.nortafen.m2m.internal.preferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

/**
 * Typed access to the SDK's DataStore preferences.
 */
interface IPreferenceDataStoreAPI {
    suspend fun <T> getFirstPreference(key: Preferences.Key<T>, defaultValue: T): T

    suspend fun <T> getPreference(key: Preferences.Key<T>, defaultValue: T): Flow<T>

    suspend fun <T> putPreference(key: Preferences.Key<T>, value: T)
}
