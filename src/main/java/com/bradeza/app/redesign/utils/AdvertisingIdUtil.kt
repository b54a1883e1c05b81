/*
 * Produces an "a~"-prefixed device identifier: the Play services advertising ID with dashes
 * removed when present and not all zeros, else the Android ID, else a random UUID. A non-empty
 * advertising ID is kept in the companion object and shared by every instance for the life of the
 * process. Null results are not kept, so each later call queries the client again.
 */
package com.bradeza.app.redesign.utils

import android.app.Application
import android.provider.Settings
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred

class AdvertisingIdUtil(private val context: Application) {

    companion object {
        // advertising id cached for the lifetime of the process
        private lateinit var uuid: String

        private fun hasCachedId(): Boolean {
            return ::uuid.isInitialized
        }

        private fun cacheId(uuid: String) {
            this.uuid = uuid
        }
    }

    /**
     * Returns the cached ID if there is one; otherwise it queries the client once and turns any
     * exception into null. Every path that reaches await has already completed the deferred, so
     * await returns at once.
     */
    suspend fun determineAdvertisingInfo(): String? {
        if (hasCachedId()) {
            return uuid
        } else {
            val futureAdvertisingId = CompletableDeferred<String?>()
            try {
                val adInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(context)

                if (!adInfo.getId().isNullOrEmpty()) {
                    cacheId(adInfo.getId()!!)
                    futureAdvertisingId.complete(adInfo.getId())
                } else {
                    futureAdvertisingId.complete(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                futureAdvertisingId.complete(null)
            } finally {
                Log.d("IDS_UTIL", "determineAdvertisingInfo: finally")
            }
            val awaited = futureAdvertisingId.await()
            Log.d("IDS_UTIL", "determineAdvertisingInfo: $awaited")
            return awaited
        }
    }

    suspend fun getAdUUID(): String {
        val advertisingId = determineAdvertisingInfo()
        return if (advertisingId != null && isValidAdId(advertisingId)) {
            "a~" + advertisingId.replace("-", "")
        } else {
            getCpUuid()
        }
    }

    /**
     * The Android ID is used as returned, with no dash removal. The random UUID is not stored, so
     * without an Android ID each call returns a different value.
     */
    fun getCpUuid(): String {
        val cpUuid: String
        cpUuid = if (getAndroidId().isNotEmpty()) {
            "a~" + getAndroidId()
        } else {
            val id = UUID.randomUUID().toString()
            "a~" + id.replace("-", "")
        }
        Log.d("IDS_UTIL", "getCP_UUID: $cpUuid")
        return cpUuid
    }

    fun getAndroidId(): String {
        val uuid = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        Log.d("IDS_UTIL", "getUUID: $uuid")
        return uuid
    }

    /**
     * For example, "00-00" becomes "0000" and is rejected, while "ab-12" passes. An empty string
     * also passes, because ^0+$ needs at least one zero.
     */
    fun isValidAdId(id: String): Boolean {
        val zeroPattern = Regex("^0+$")
        return !zeroPattern.containsMatchIn(id.replace("-", ""))
    }

}
