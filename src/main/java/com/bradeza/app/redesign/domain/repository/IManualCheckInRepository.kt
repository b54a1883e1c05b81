package com.bradeza.app.redesign.domain.repository

interface IManualCheckInRepository {
    /**
     * manualCheckIn returns AdDismissed or ErrorGettingAd; the other states are for callers.
     */
    sealed class ManualCheckInResponse {
        object GettingAd: ManualCheckInResponse()
        object ShowingAd: ManualCheckInResponse()
        object AdDismissed: ManualCheckInResponse()
        object ErrorGettingAd: ManualCheckInResponse()
    }
    suspend fun manualCheckIn(storeId: String): ManualCheckInResponse
}
