/*
 * Holds the DataStore preference keys for permission states, login source, tutorial, templates and
 * receipt opt-in. Each key is identified by its name string, so renaming one stops existing saved
 * values from being found.
 */
package com.bradeza.permissions

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object PermissionPreferenceKeys {

    /**
     * Permission keys are read back as the lowercase level strings of the PermissionsUtil enums.
     */
    val pushPermissionKey = stringPreferencesKey("pushPermission")
    val locationPermissionKey = stringPreferencesKey("locationPermission")
    val preciseLocationPermissionKey = stringPreferencesKey("preciseLocationPermission")
    val cameraPermissionKey = stringPreferencesKey("cameraPermission")
    val loginSourceKey = stringPreferencesKey("loginSource")
    val storesTutorialKey = booleanPreferencesKey("storesTutorial")

    val templatesKey = stringPreferencesKey("templates")
    /**
     * Stored as a long, apart from the string templates key it sits beside.
     */
    val templateTimestampKey = longPreferencesKey("templateTimestamp")

    //Receipts
    val receiptOptInKey = booleanPreferencesKey("receiptOptIn")

}
