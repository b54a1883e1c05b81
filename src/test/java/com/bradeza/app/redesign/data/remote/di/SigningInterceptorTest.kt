/*
 * Builds ApiModule's client chain by hand, makes three calls of different shapes (a form-encoded
 * login, a GET and a POST with no form), then checks what the backend recorded. Every recorded
 * request must arrive as a form carrying the routing ids, the device ids, a salt, a timestamp and
 * a hash. The salt, timestamp and relsno are repeated in the query, while the body hash and the
 * query hash must differ.
 */
package com.bradeza.app.redesign.data.remote.di

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.bradeza.app.redesign.CheckPointsApp
import com.bradeza.app.redesign.data.repository.NetworkConnection
import com.bradeza.app.redesign.utils.AdvertisingIdUtil
import com.bradeza.app.testing.AppServers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the backend receives once ApiModule's client has signed a call: a form POST, whatever the call was. */
@RunWith(RobolectricTestRunner::class)
class SigningInterceptorTest {
    companion object { @get:ClassRule @JvmStatic val servers = AppServers() }
    @get:Rule val online = servers.online()

    @Test fun getsFormsAndEmptyPostsAreSentAsSignedForms() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        CheckPointsApp.uuid = "" // then let the Application's loadDeviceIds finish before setting the ids
        val start = System.currentTimeMillis()
        // Polls in 50 ms steps for up to 5 s, until the app's own id loading has written a uuid,
        // so the ids set next are not overwritten later.
        while (CheckPointsApp.uuid.isEmpty() && System.currentTimeMillis() - start < 5000) Thread.sleep(50)
        CheckPointsApp.uuid = "device-1"; CheckPointsApp.adId = "ad-1"
        val module = ApiModule()
        // The providers are nested as the module chains them: logging interceptor and helpers into
        // the client, the client into Retrofit, and Retrofit into the API.
        val api = module.provideCPApi(module.provideRetrofit(module.provideOkHttpClient(
            module.provideHttpLoggingInterceptor(), AdvertisingIdUtil(app), app, NetworkConnection(app))))
        // The account must exist before the login call.
        servers.backend.addAccount("alice", "alice@mail.example", "secret1")

        assertEquals("alice", api.login("secret1", "alice").success?.login_name) // @FormUrlEncoded
        assertEquals(2, api.getAvailableRewards().data.availableRewards.size)  // @GET
        assertTrue(api.fetchTemplates().has("templates"))                    // @POST without a form

        val received = servers.backend.requests
        // Each action is "id_master/id_controller", with one per call in call order.
        assertEquals(listOf("1/1", "0/11", "10/0"), received.map { it.action })
        received.forEach { r ->
            val (f, q) = r.fields to r.query
            assertEquals(r.action, "${f["id_master"]}/${f["id_controller"]}")
            assertEquals("639", f["relsno"]); assertEquals("639", q["relsno"])
            assertEquals("device-1", f["uuid"]); assertEquals("ad-1", f["advertising_id"])
            // Each hash must be exactly 64 lowercase hex characters.
            assertTrue(f["phash"]!!.matches(Regex("[0-9a-f]{64}"))); assertTrue(q["ghash"]!!.matches(Regex("[0-9a-f]{64}")))
            assertNotEquals(f["phash"], q["ghash"])
            assertEquals(f["psalt"], q["gsalt"]); assertEquals(f["timestamp"], q["timestamp"])
            // The timestamp has the form yyyy-MM-ddTHH:mm:ss followed by a sign and four offset
            // digits.
            assertTrue(f["timestamp"]!!.matches(Regex("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d{4}")))
        }
        assertEquals("secret1", received[0].fields["passwd"]); assertEquals("alice", received[0].fields["login_name"])
        // The first two requests carry different salts.
        assertNotEquals(received[0].fields["psalt"], received[1].fields["psalt"])
    }
}
