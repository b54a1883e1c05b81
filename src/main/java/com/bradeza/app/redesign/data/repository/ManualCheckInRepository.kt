/*
 * Turns the callback-based beacon monitor check-in for one store into a single suspending call. A
 * one-off listener is registered before checkIn, each terminal callback completes a
 * CompletableDeferred, and the call suspends on it. The listener is removed in a finally block
 * whether await returns or throws.
 */
package com.bradeza.app.redesign.data.repository

import logging.AppLogger
import com.bradeza.app.redesign.domain.entities.ManualCheckInErrorResponse
import com.bradeza.app.redesign.domain.repository.IManualCheckInRepository
import com.bradeza.app.redesign.utils.AppFlyer
import com.google.gson.Gson
import com.nortafen.m2m.M2MBeaconMonitor
import com.nortafen.m2m.M2MListener
import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject

class ManualCheckInRepository @Inject constructor() : IManualCheckInRepository {

    override suspend fun manualCheckIn(storeId: String): IManualCheckInRepository.ManualCheckInResponse {
        // Only the first complete or completeExceptionally takes effect, so later callbacks to the
        // same listener change nothing.
        val result = CompletableDeferred<IManualCheckInRepository.ManualCheckInResponse>()

        val listener = object : M2MListener() {
            override fun engagementDismissed() {
                AppLogger.instance.log("engagementDismissed")
                result.complete(IManualCheckInRepository.ManualCheckInResponse.AdDismissed)
            }

            override fun engagementNotAvailable() {
                AppLogger.instance.log("engagementNotAvailable")
                result.complete(IManualCheckInRepository.ManualCheckInResponse.ErrorGettingAd)
            }

            // Showing is not terminal: it logs a "checkin" event but leaves the call suspended
            // until dismissal or an error.
            override fun engagementShowing() {
                AppFlyer.logEvent("checkin", emptyMap())
                AppLogger.instance.log("engagementShowing")
            }

            override fun onAvailableOpps(json: JSONObject) {
                AppLogger.instance.log("onAvailableOpps")
            }

            override fun onError(json: JSONObject) {
                AppLogger.instance.log("onError $json")
                val errorResponse = Gson().fromJson(json.toString(),ManualCheckInErrorResponse::class.java)
                // The parsed error_message becomes the exception message, so await rethrows it to
                // the caller of manualCheckIn.
                result.completeExceptionally(Exception(errorResponse.error.error_message))
            }

        }
        // Registered before checkIn so callbacks raised by the check-in reach this listener.
        M2MBeaconMonitor.addListener(listener)
        M2MBeaconMonitor.checkIn(storeId)
        // Suspends until the listener reports an outcome
        return try {
            result.await()
        } finally {
            // Runs on success, failure or cancellation, so listeners do not pile up across calls.
            M2MBeaconMonitor.removeListener(listener)
        }
    }

    companion object
}
