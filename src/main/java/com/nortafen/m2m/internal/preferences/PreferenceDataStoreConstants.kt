package com.nortafen.m2m.internal.preferences

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * Keys of the SDK's DataStore preferences.
 */
object PreferenceDataStoreConstants {
    private val PUBLISHER_USER_ID = stringPreferencesKey("publisher_user_id")
    private val PERMISSION_STATE = intPreferencesKey("permission_state")

    fun publisherUserIdKey(): Preferences.Key<String> = PUBLISHER_USER_ID

    fun permissionStateKey(): Preferences.Key<Int> = PERMISSION_STATE
}

/**
 * The user properties last sent with init, as JSON text.
 */
object UserPropertiesConstants {
    val PREF_PUB_USER_PROPERTIES = stringPreferencesKey("pub_user_properties")
}
