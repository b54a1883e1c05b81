package com.bradeza.app.redesign.domain.repository

import com.bradeza.app.redesign.domain.entities.UserPreferencesEntity

interface IUserPreferencesRepository {
    suspend fun savePreferences(pref: UserPreferencesEntity): AppEmptyResult
    suspend fun getPreferences(): AppResult<UserPreferencesEntity?>
    suspend fun clearPreferences(): AppEmptyResult
    /**
     * Most getters wrap a nullable value, so a successful result can still hold null.
     */
    suspend fun getUserId(): AppResult<Int?>
    suspend fun getAuthToken(): AppResult<String?>
    suspend fun getLastLocation(): AppResult<Pair<Double, Double>?>
    suspend fun getNotificationSettings(): AppResult<UserPreferencesEntity.NotificationSettings?>
    suspend fun setTermsAccepted(accepted: Boolean): AppEmptyResult
    /**
     * The pending code page is the one entry with save, get and clear calls.
     */
    suspend fun savePendingCodePage(page: UserPreferencesEntity.PendingCodePage): AppEmptyResult
    suspend fun getPendingCodePage(): AppResult<UserPreferencesEntity.PendingCodePage?>
    suspend fun clearPendingCodePage(): AppEmptyResult
    suspend fun getReferralCode(): AppResult<String?>
    suspend fun getOnboardingState(): AppResult<UserPreferencesEntity.OnboardingState?>
    suspend fun setAcquisitionSource(source: String): AppEmptyResult
    /**
     * isLoggedIn returns a non-null Boolean, unlike the other getters.
     */
    suspend fun isLoggedIn(): AppResult<Boolean>
    suspend fun getLastSyncTime(): AppResult<Long?>
    suspend fun clearAll(): AppEmptyResult
    suspend fun getDeviceId(): AppResult<String?>
}
