/*
 * Receives callbacks from the M2M service and logs each one; only an error, an unavailable
 * engagement and a showing engagement also report analytics. Those reports go through
 * M2mMomentsAnalytics, which clears whichever pending flag it matched, so they use up the pending
 * state.
 */
package com.bradeza.m2mMoments

import android.util.Log
import com.nortafen.m2m.M2MListenerInterface
import org.json.JSONObject

class M2mMomentsListener : M2MListenerInterface {
	override fun onStartM2MService() {
		Log.d(TAG, "onStartM2MService: ")
	}

	override fun onM2MServiceStopped() {
		Log.d(TAG, "onM2MServiceStopped: ")
	}

	override fun onDetection(json: JSONObject?) {
		Log.d(TAG, "onDetection: ")
	}

	override fun engagementReceived() {
		Log.d(TAG, "engagementReceived: ")
	}

	override fun onError(json: JSONObject?) {
		try {
			// A null json yields empty strings and still sends an error event; a missing key makes
			// getString throw, the catch prints the trace, and no event is sent.
			val errorMessage = json?.getString("error_message") ?: ""
			val errorCode = json?.getString("error_code") ?: ""
			M2mMomentsAnalytics.trackError(errorMessage, errorCode)
		} catch (e: Exception) {
			e.printStackTrace()
		}

		Log.d(TAG, "onError: ")
	}

	override fun engagementNotAvailable() {
		M2mMomentsAnalytics.trackNoAdsAvailable()
		Log.d(TAG, "engagementNotAvailable: ")
	}

	/**
	 * Only the showing callback, not detection or dismissal, counts as an ad loaded.
	 */
	override fun engagementShowing() {
		M2mMomentsAnalytics.trackAdLoaded()
		Log.d(TAG, "engagementShowing: ")
	}

	override fun engagementDismissed() {
		Log.d(TAG, "engagementDismissed: ")
	}

	override fun onAvailableOpps(json: JSONObject?) {
		Log.d(TAG, "onAvailableOpps: ")
	}

	override fun onM2mDecisionWithData(json: JSONObject?) {
		Log.d(TAG, "onM2mDecisionWithData: ")
	}

	companion object {
		const val TAG = "M2mMomentsListener"
	}
}
