/*
 * Sends ad analytics events whose "type" parameter is chosen from three shared pending flags,
 * which this class only ever clears, never sets. Each of the three track functions checks the
 * flags in the same order, falls back to in-store moments when none is set, and clears the flag it
 * matched, so one set flag labels exactly one event.
 */
package com.bradeza.m2mMoments

import android.os.Bundle
import analytics.AnalyticsEvent

class M2mMomentsAnalytics {
	companion object {

		/**
		 * Checked as flexible, then scanSense, then manualCheckin; with flexible and scanSense
		 * both true, the first event is FLEXIBLE_MOMENTS and clears flexible, and the next is
		 * SCANSENSE_MOMENTS.
		 */
		var scanSensePending = false
		var manualCheckinPending = false
		var flexiblePending = false

		/**
		 * Reports that an ad is showing; here only the in-store fallback adds placementId "6", and
		 * that branch leaves every flag untouched.
		 */
		fun trackAdLoaded() {

			val params = Bundle()
			val eventBuilder = AnalyticsEvent.Builder("m2m_ad_loaded")
			when {
				flexiblePending -> {
					// flexible moments
					params.putString("type", "FLEXIBLE_MOMENTS")
					eventBuilder.addParam("type", "FLEXIBLE_MOMENTS")
					flexiblePending = false
				}
				scanSensePending -> {
					// scanSense moments
					params.putString("type", "SCANSENSE_MOMENTS")
					eventBuilder.addParam("type", "SCANSENSE_MOMENTS")
					scanSensePending = false
				}
				manualCheckinPending -> {
					// manual checkin moments
					params.putString("type", "MANUAL_CHECKIN_MOMENTS")
					eventBuilder.addParam("type", "MANUAL_CHECKIN_MOMENTS")
					manualCheckinPending = false
				}
				else -> {
					//instore moments
					params.putString("type", "INSTORE_MOMENTS")
					eventBuilder.addParam("type", "INSTORE_MOMENTS")
					params.putString("placementId", "6")
					eventBuilder.addParam("placementId", "6")
				}
			}


			val event = eventBuilder.build()
			event.send()
		}

		/**
		 * Reports that no ad was available; unlike the loaded event, placementId "6" goes with the
		 * flexible type and the in-store fallback has none.
		 */
		fun trackNoAdsAvailable() {
			val params = Bundle()
			val eventBuilder = AnalyticsEvent.Builder("m2m_no_ads_available")
			when {
				flexiblePending -> {
					params.putString("type", "FLEXIBLE_MOMENTS")
					eventBuilder.addParam("type", "FLEXIBLE_MOMENTS")
					params.putString("placementId", "6")
					eventBuilder.addParam("placementId", "6")
					flexiblePending = false
				}
				scanSensePending -> {
					// scanSense moments
					scanSensePending = false
					params.putString("type", "SCANSENSE_MOMENTS")
					eventBuilder.addParam("type", "SCANSENSE_MOMENTS")
				}
				manualCheckinPending -> {
					// manual checkin moments
					manualCheckinPending = false
					params.putString("type", "MANUAL_CHECKIN_MOMENTS")
					eventBuilder.addParam("type", "MANUAL_CHECKIN_MOMENTS")
				}
				else -> {
					//instore moments
					params.putString("type", "INSTORE_MOMENTS")
					eventBuilder.addParam("type", "INSTORE_MOMENTS")
				}
			}

			val event = eventBuilder.build()
			event.send()
		}

		/**
		 * Always carries the given reason and error code, then adds the type by the same flag
		 * precedence, with placementId "6" only on the flexible branch.
		 */
		fun trackError(error: String, errorCode: String) {
			val params = Bundle()
			val eventBuilder = AnalyticsEvent.Builder("m2m_error")
			params.putString("reason", error)
			params.putString("error_code", errorCode)
			eventBuilder.addParam("reason", error)
			eventBuilder.addParam("error_code", errorCode)
			// Like the other events, this consumes the matched flag, so an error also ends that
			// pending state.
			when {
				flexiblePending -> {
					flexiblePending = false
					params.putString("placementId", "6")
					eventBuilder.addParam("placementId", "6")
					params.putString("type", "FLEXIBLE_MOMENTS")
					eventBuilder.addParam("type", "FLEXIBLE_MOMENTS")
				}
				scanSensePending -> {
					// scanSense moments
					scanSensePending = false
					params.putString("type", "SCANSENSE_MOMENTS")
					eventBuilder.addParam("type", "SCANSENSE_MOMENTS")
				}
				manualCheckinPending -> {
					// manual checkin moments
					manualCheckinPending = false
					params.putString("type", "MANUAL_CHECKIN_MOMENTS")
					eventBuilder.addParam("type", "MANUAL_CHECKIN_MOMENTS")
				}
				else -> {
					//instore moments
					params.putString("type", "INSTORE_MOMENTS")
					eventBuilder.addParam("type", "INSTORE_MOMENTS")
				}
			}

			val event = eventBuilder.build()
			event.send()
		}

	}

}
