package com.bradeza.app.redesign.domain.repository

import com.bradeza.app.redesign.domain.entities.TemplatesEntity
import com.bradeza.app.redesign.domain.entities.UserPreferencesEntity
import kotlinx.coroutines.flow.Flow

interface IUserPreferencesRepository {
    suspend fun savePreferences(pref: UserPreferencesEntity)
    suspend fun getPreferences(): UserPreferencesEntity?
    suspend fun getReceiptDataOptIn(): Boolean
    /**
     * Several getters return a nullable value, so a call can still yield null.
     */
    suspend fun getTemplateTimestamp(): Long
    suspend fun getTemplates(): TemplatesEntity?
    suspend fun resetSessions()
    suspend fun getNotificationSettings()
    suspend fun setTermsAccepted(receiptOptIn: Boolean)
    /**
     * The pending code page is saved here; clearPendingCodePage observes the stored row.
     */
    suspend fun savePendingCodePage(page: UserPreferencesEntity.PendingCodePage)
    suspend fun initializePreferencesIfNeeded(): UserPreferencesEntity
    suspend fun clearPendingCodePage(): Flow<UserPreferencesEntity?>
    suspend fun hasToShowStoresTutorial(): Boolean
    suspend fun addOneSession()
    suspend fun setAcquisitionSource(source: String)
    /**
     * getUserSource returns a non-null String, empty when no source is stored.
     */
    suspend fun getUserSource(): String
    suspend fun daysSinceLastSession(): Int?
    suspend fun getSessions(): Int
    suspend fun logout()
}
