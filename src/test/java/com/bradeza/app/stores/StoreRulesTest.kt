/*
 * Exercises the in-store SDK directly, without the app's UI, against the hosts that StoreHosts
 * starts for the class. The tests cover check-in range and repeats, barcode pattern matching, and
 * a product request's answer. startSdk must run first in each test: it clears the saved
 * registration, logs the user in and waits until a new instance id appears. checkIn and scan each
 * perform one SDK action and poll for its result, checkIn through a listener and scan through a
 * new request recorded by the scan host.
 */
package com.bradeza.app.stores

import android.content.Context
import android.content.Intent
import com.nortafen.m2mss.manager.M2MScanManager
import com.nortafen.m2mss.view.M2MSSActivity
import org.json.JSONArray
import org.robolectric.Robolectric
import androidx.test.core.app.ApplicationProvider
import com.bradeza.app.redesign.data.repository.M2mRepository
import com.nortafen.m2m.M2MBeaconMonitor
import com.nortafen.m2m.M2MListener
import com.nortafen.m2m.internal.State
import com.nortafen.m2m.internal.data.M2MError
import com.nortafen.m2m.internal.data.M2MSvcConfig
import com.nortafen.m2mss.M2MScanSense
import com.nortafen.m2mss.M2MScanSenseListener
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

    /**
     * Each round advances the main looper by 100 ms and sleeps 10 ms of real time so background
     * threads can post their results. After 300 rounds the test fails with the awaited event's
     * name.
     */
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
        // Whichever listener method fires first sets the outcome. Errors are kept as JSON text so
        // that tests can search them for a phrase.
        var outcome: String? = null
        val listener = object : M2MListener() {
            override fun engagementReceived() { outcome = "engagement" }
            override fun engagementNotAvailable() { outcome = "no engagement" }
            override fun onError(json: JSONObject) { outcome = json.toString() }
        }
        M2MBeaconMonitor.addListener(listener)
        M2MBeaconMonitor.checkIn(storeId)
        waitUntil("the check-in outcome") { outcome != null }
        // The listener is removed so that later check-ins cannot overwrite this outcome.
        M2MBeaconMonitor.removeListener(listener)
        return outcome!!
    }

    /**
     * The device is within range of store 9001 but not of 9003. The first check-in at 9001 gets an
     * engagement, a repeat is refused as already checked in, and 9003 is refused as too far.
     */
    @Test fun checkInIsTakenInRangeOnceADayAndRefusedOutOfRange() {
        hosts.placeDevice(46.8084, -100.7838) // in the Corner Grocer's car park
        startSdk("sue")
        assertEquals("engagement", checkIn("9001"))
        // Both arguments call checkIn, and Kotlin evaluates the message first, so 9001 receives
        // three check-ins in all. The assertion reads the third.
        assertTrue(checkIn("9001"), checkIn("9001").contains("already checked in"))
        assertTrue(checkIn("9003").contains("too far"))
        // Only the first check-in request's body is checked: store id, position and user.
        val sent = hosts.location.requests.filter { it.first == "/advertiser/checkin" }
        assertEquals("9001", sent.first().second.getString("place_id"))
        assertEquals(46.8084, sent.first().second.getDouble("lat"), 1e-6)
        assertEquals("sue", sent.first().second.getString("pub_uid"))
    }

    /** Scans the code with the scanner open for the product and returns the scan status it reported. */
    private fun scan(product: JSONObject, code: String): String {
        // The scanner reads the scan mode, the store as location JSON and the product as JSON from
        // these extras.
        val intent = Intent(context, M2MSSActivity::class.java).putExtra("action", M2MScanManager.scanMode)
            .putExtra("location", JSONObject().put("id", "9001").put("lat", 46.8083).put("lon", -100.7837).toString())
            .putExtra("product", product.toString())
        val scanner = Robolectric.buildActivity(M2MSSActivity::class.java, intent).setup()
        // Counting requests before the scan lets the wait detect this scan's report, which is then
        // the last request.
        val sent = hosts.scan.requests.size
        hosts.showBarcode(scanner.get(), code)
        waitUntil("the scan report") { hosts.scan.requests.size > sent }
        scanner.pause().stop().destroy()
        return hosts.scan.requests.last().second["scan_status"]!!
    }

    @Test fun aScannedBarcodeIsTakenWhenItStartsWithOneOfTheProductsPatterns() {
        hosts.placeDevice(46.8085, -100.7840) // by the store
        startSdk("sue")
        val product = JSONObject().put("product_id", "501").put("name", "Oat Crunch Cereal")
            .put("upc", JSONArray().put("036000").put("0123456789\\d{2}")) // a maker's prefix, a whole code
        assertEquals("1", scan(product, "036000291452")) // the start of the code matches
        assertEquals("1", scan(product, "012345678905")) // the second pattern matches
        // 042100005264 matches neither pattern, so the report carries status "-1" and the failure
        // reason checked next.
        assertEquals("-1", scan(product, "042100005264")) // none matches: a wrong product
        assertEquals("Invalid upc , Wrong Product", hosts.scan.requests.last().second["failure_reason"])
    }

    @Test fun aProductRequestIsAnsweredWithItsProductsWhenAnotherSdkErrorArrivesMeanwhile() {
        hosts.placeDevice(46.8085, -100.7840)
        startSdk("sue")
        var heard: String? = null
        M2MScanSense.requestProducts("9001", object : M2MScanSenseListener() {
            override fun onAvailableProducts(locationId: String, products: JSONArray) { heard = products.toString() }
            override fun onError(json: JSONObject) { heard = json.toString() }
        })
        // The error is injected through the SDK's shared delegate while the product request is
        // pending. The products must still reach onAvailableProducts, and the error must not be
        // delivered to this request's listener.
        State.getInstance().delegate.onError(M2MError(-1, "Check-in failed").toJson()) // another request's error
        waitUntil("the answer") { heard != null }
        assertTrue(heard!!, heard!!.contains("Oat Crunch Cereal"))
    }
}
