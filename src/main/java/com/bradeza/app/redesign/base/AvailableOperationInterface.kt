/*
 * Gives the M2M listener callbacks default bodies that only write a debug log under the tag
 * M2M_LISTENER, so subclasses override just the events they act on. Callbacks that carry a
 * JSONObject print it through a string template, which shows null as "null".
 */
package com.bradeza.app.redesign.base

import android.util.Log

import com.nortafen.m2m.M2MListenerInterface

import org.json.JSONObject

abstract class AvailableOperationInterface : M2MListenerInterface{


    override fun onStartM2MService() {
        Log.d(TAG, "onStartM2MService: ")
    }

    override fun onM2MServiceStopped() {
        Log.d(TAG, "onM2MServiceStopped: ")
    }

    override fun onM2mDecisionWithData(json: JSONObject?) {
        Log.d(TAG, "onM2mDecisionWithData: $json")
    }

    override fun onDetection(json: JSONObject?) {
        Log.d(TAG, "onDetection: $json")
    }

    override fun onAvailableOpps(json: JSONObject?) {
        Log.d(TAG, "onAvailableOpps: $json")
    }

    override fun engagementReceived() {
        Log.d(TAG, "engagementReceived: ")
    }

    override fun engagementShowing() {
        Log.d(TAG, "engagementShowing: ")
    }

    override fun engagementDismissed() {
        Log.d(TAG, "engagementDismissed: ")
    }

    override fun engagementNotAvailable() {
        Log.d(TAG, "engagementNotAvailable: ")
    }

    override fun onError(json: JSONObject?) {
        Log.d(TAG, "onError: $json")
    }

    companion object{
        /**
         * This tag is public, unlike the private one in M2MScanListener, so other code can log or
         * filter under the same tag.
         */
        const val TAG = "M2M_LISTENER"
    }
}
