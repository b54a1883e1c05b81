/*
 * Keeps user preferences in two stores: a single UserPreferencesEntity record behind the DAO, and
 * key-value entries in DataStore reached through PreferenceDataStoreHelper under
 * PermissionPreferenceKeys. Session counters, the session date and the pending code page are
 * updated by read-modify-write: getPreferences, copy, then savePreferences. When no record exists,
 * those updates do nothing, so initializePreferencesIfNeeded must insert the record first. Flags,
 * acquisition source, templates and the template timestamp live in DataStore, and each call builds
 * a fresh helper on the application context. Templates fall back to the bundled asset JSON when
 * nothing has been stored.
 */
package com.bradeza.app.redesign.data.repository

import androidx.datastore.preferences.core.Preferences
import logging.AppLogger
import com.bradeza.app.redesign.CheckPointsApp
import com.bradeza.app.redesign.data.local.UserPreferencesDao
import com.bradeza.app.redesign.domain.entities.TemplatesEntity
import com.bradeza.app.redesign.domain.entities.UserPreferencesEntity
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository
import com.bradeza.app.redesign.utils.AdvertisingIdUtil
import com.bradeza.permissions.PermissionPreferenceKeys
import com.bradeza.permissions.PreferenceDataStoreHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class UserPreferencesRepository(
    private val dao: UserPreferencesDao,
    private val advertisingIdUtil: AdvertisingIdUtil
) : IUserPreferencesRepository {
    /**
     * Reads the whole templates.json asset into a string, sizing the buffer from available() and
     * doing a single read. Returns null on IOException. A null context or asset manager makes the
     * !! throw a NullPointerException, which this catch does not handle.
     */
    private fun loadTemplatesJson(): String? {
        try {
            val inputStream =
                CheckPointsApp.currentContext?.assets?.open("templates.json")!!
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            return String(buffer, Charset.forName("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Removes one key from DataStore; logout calls it once per key.
     */
    private suspend fun deletePreference(preference: Preferences.Key<*>) {
        PreferenceDataStoreHelper(CheckPointsApp.applicationContext).remove(preference)
    }

    override suspend fun savePreferences(pref: UserPreferencesEntity) {
        AppLogger.logger.log("new preference:" + pref)
        dao.insertPreferences(pref)
    }

    override suspend fun getPreferences(): UserPreferencesEntity? {
        // The record is fetched twice: once for this log line and once for the result.
        AppLogger.logger.log("preference:" + dao.getUserPreferences())
        return dao.getUserPreferences()
    }

    override suspend fun getReceiptDataOptIn(): Boolean {
        return PreferenceDataStoreHelper(CheckPointsApp.applicationContext).get(PermissionPreferenceKeys.receiptOptInKey, false).first()
    }

    override suspend fun getTemplateTimestamp(): Long {
        // Returns 0 when no timestamp has been saved through setTemplateTimestamp.
        return PreferenceDataStoreHelper(CheckPointsApp.applicationContext).get(PermissionPreferenceKeys.templateTimestampKey, 0L).first()

    }


    override suspend fun getTemplates(): TemplatesEntity? {
        try {
            // A stored value wins, and the asset JSON is only the default. The asset is still read
            // on every call, because the default argument is evaluated before get. An unreadable
            // asset gives an empty string, and any parse failure is caught below, which leads to a
            // null result.
            val response = PreferenceDataStoreHelper(CheckPointsApp.applicationContext).get(PermissionPreferenceKeys.templatesKey, loadTemplatesJson()?:"").first()
            val templates: TemplatesEntity = Gson().fromJson(response, TemplatesEntity::class.java)
            return templates
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override suspend fun resetSessions() {
        // Zeroes only sessionsForUpdate and leaves totalSessions as it is. It does nothing when no
        // record exists.
        getPreferences()?.let { existing ->
            val updated = existing.copy(sessionsForUpdate = 0)
            savePreferences(updated)
        }

    }

    override suspend fun getNotificationSettings() {
        // Writes false to the stores tutorial key, so hasToShowStoresTutorial then returns false.
        PreferenceDataStoreHelper(CheckPointsApp.applicationContext).put(PermissionPreferenceKeys.storesTutorialKey, false)
    }

    override suspend fun setTermsAccepted(receiptOptIn: Boolean) {
        // Stores the receipt opt-in flag that getReceiptDataOptIn reads back, with false as its
        // default.
        PreferenceDataStoreHelper(CheckPointsApp.applicationContext).put(PermissionPreferenceKeys.receiptOptInKey, receiptOptIn )
    }

    override suspend fun savePendingCodePage(page: UserPreferencesEntity.PendingCodePage) {
        getPreferences()?.let { existing ->
            val updated = existing.copy(pendingCodePage = page)
            savePreferences(updated)
        }
    }

    /**
     * Returns the stored record when there is one. Otherwise it builds a record from the
     * advertising ID and UUID, inserts it and returns it, so later calls reuse that record.
     */
    override suspend fun initializePreferencesIfNeeded(): UserPreferencesEntity {
        val existing = dao.getUserPreferences()
        if (existing != null) {
           return existing
        }
        else {
                // Try to fetch advertising ID and UUID
            val advertisingId = advertisingIdUtil.determineAdvertisingInfo()
            val uuid = advertisingIdUtil.getCpUuid()
            val newPrefs = UserPreferencesEntity(
                advertisingId = advertisingId,
                uuid = uuid
            )
            AppLogger.logger.log("advertisingId:" + newPrefs.advertisingId)
            AppLogger.logger.log("uuid:" + newPrefs.uuid)
            dao.insertPreferences(newPrefs)
            return newPrefs
        }
    }

    override suspend fun clearPendingCodePage(): Flow<UserPreferencesEntity?> {
       // Returns the DAO's observation flow. The stored pending code page is left unchanged.
       return dao.observeUserPreferences()
    }

    override suspend fun hasToShowStoresTutorial(): Boolean {
        // Defaults to true until a false value is written. Because logout removes this key, it
        // reads true again afterwards.
        return PreferenceDataStoreHelper(CheckPointsApp.applicationContext).get(PermissionPreferenceKeys.storesTutorialKey, true).first()
    }

    override suspend fun addOneSession() {
        // For example, sessionsForUpdate 3 and totalSessions 10 become 4 and 11, and
        // lastSessionDate is set to now.
        getPreferences()?.let { existing ->
            val updated = existing.copy(
                lastSessionDate = System.currentTimeMillis(),
                sessionsForUpdate = existing.sessionsForUpdate + 1,
                totalSessions = existing.totalSessions + 1
            )
            savePreferences(updated)
        }
    }

    override suspend fun setAcquisitionSource(source: String) {
        PreferenceDataStoreHelper(CheckPointsApp.applicationContext).put(PermissionPreferenceKeys.loginSourceKey, source)
        // Reads the value back only to log it.
        AppLogger.logger.log("preferences after save source " + getUserSource())
    }

    override suspend fun getUserSource(): String {
        return PreferenceDataStoreHelper(CheckPointsApp.applicationContext).get(PermissionPreferenceKeys.loginSourceKey, "").first()
    }

    override suspend fun daysSinceLastSession(): Int? {
        // Null when no record exists.
        val lastSyncTime = getPreferences()?.lastSessionDate
        val daysDifference = lastSyncTime?.let { timestamp ->
            // Calculate the difference between the current time and the lastSessionDate time
            val diffInMillis: Long = System.currentTimeMillis() - timestamp
            // toDays truncates, so 47 hours gives 1. The result is negative if the stored time is
            // later than now.
            TimeUnit.MILLISECONDS.toDays(diffInMillis).toInt()
        }
        return daysDifference
    }

    override suspend fun getSessions(): Int {
        // Gives 0 when no record exists.
        return getPreferences()?.sessionsForUpdate ?: 0
    }

    override suspend fun logout() {
        // Clears only these DataStore keys. The DAO record, the receipt opt-in, the templates and
        // the template timestamp stay in place.
        deletePreference(PermissionPreferenceKeys.loginSourceKey)
        deletePreference(PermissionPreferenceKeys.locationPermissionKey)
        deletePreference(PermissionPreferenceKeys.cameraPermissionKey)
        deletePreference(PermissionPreferenceKeys.pushPermissionKey)
        deletePreference(PermissionPreferenceKeys.storesTutorialKey)
        deletePreference(PermissionPreferenceKeys.preciseLocationPermissionKey)
    }

    suspend fun saveTemplates(templatesEntity: JsonObject) {
        // Stores the JSON text that getTemplates later prefers over the asset file.
        PreferenceDataStoreHelper(CheckPointsApp.applicationContext).put(PermissionPreferenceKeys.templatesKey, Gson().toJson(templatesEntity))
    }

    suspend fun setSessionDate() {
        // Updates only the date and leaves both session counters unchanged.
        getPreferences()?.let { existing ->
            val updated = existing.copy(lastSessionDate = System.currentTimeMillis())
            savePreferences(updated)
        }
    }

    suspend fun setTemplateTimestamp(timestamp: Long) {
        // Read back by getTemplateTimestamp.
        PreferenceDataStoreHelper(CheckPointsApp.applicationContext).put(PermissionPreferenceKeys.templateTimestampKey, timestamp )
    }
}
