package com.bradeza.app.redesign.domain.repository

interface IManualCheckInRepository {
    /**
     * manualCheckIn does not return these states; its result is only AppResult<Unit>.
     */
    sealed class ManualCheckInResponse {
        object GettingAd: ManualCheckInResponse()
        object ShowingAd: ManualCheckInResponse()
        object AdDismissed: ManualCheckInResponse()
        object ErrorGettingAd: ManualCheckInResponse()
    }
    suspend fun manualCheckIn(storeId: String): AppResult<Unit>
}
