package com.bradeza.app.stores

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bradeza.app.redesign.data.repository.M2mRepository
import com.nortafen.m2m.M2MBeaconMonitor
import com.nortafen.m2m.M2MListener
import com.nortafen.m2m.internal.data.M2MSvcConfig
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The rules the in-store jobs rest on, through the SDK against the stand-in hosts. */
@RunWith(RobolectricTestRunner::class)
class StoreRulesTest {
    companion object { @get:ClassRule @JvmStatic val hosts = StoreHosts() }

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    private fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(300) {
            if (condition()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        fail("never saw $what")
    }

    /** Starts the SDK for a user, as the Stores tab does, and waits for its registration. */
    private fun startSdk(user: String) {
        M2MSvcConfig.getOrLoadInstance(context).instanceId = null // registered with an earlier class's host
        M2mRepository(context).sendLoginName(user)
        M2MBeaconMonitor.forceInit {}
        waitUntil("the SDK registered") { M2MSvcConfig.getOrLoadInstance(context).instanceId != null }
    }

    /** Checks in through the SDK and returns the outcome its listeners heard. */
    private fun checkIn(storeId: String): String {
        var outcome: String? = null
        val listener = object : M2MListener() {
            override fun engagementReceived() { outcome = "engagement" }
            override fun engagementNotAvailable() { outcome = "no engagement" }
            override fun onError(json: JSONObject) { outcome = json.toString() }
        }
        M2MBeaconMonitor.addListener(listener)
        M2MBeaconMonitor.checkIn(storeId)
        waitUntil("the check-in outcome") { outcome != null }
        M2MBeaconMonitor.removeListener(listener)
        return outcome!!
    }

    @Test fun checkInIsTakenInRangeOnceADayAndRefusedOutOfRange() {
        hosts.placeDevice(46.8084, -100.7838) // in the Corner Grocer's car park
        startSdk("sue")
        assertEquals("engagement", checkIn("9001"))
        assertTrue(checkIn("9001"), checkIn("9001").contains("already checked in"))
        assertTrue(checkIn("9003").contains("too far"))
        val sent = hosts.location.requests.filter { it.first == "/advertiser/checkin" }
        assertEquals("9001", sent.first().second.getString("place_id"))
        assertEquals(46.8084, sent.first().second.getDouble("lat"), 1e-6)
        assertEquals("sue", sent.first().second.getString("pub_uid"))
    }
}
