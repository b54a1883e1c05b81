package com.bradeza.app.testing

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.bradeza.backend.RewardsBackend
import org.junit.rules.ExternalResource
import org.junit.rules.TestRule
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The stand-ins in stubs/ for the servers the app talks to. The app reads their addresses when its
 * Application is created, before any test rule runs, so this is a class rule (Robolectric runs those
 * in the sandbox ahead of the tests); [online] is the per-test rule that resets their state to the seed
 * and puts the device online over Wi-Fi:
 *
 *     companion object { @get:ClassRule @JvmStatic val servers = AppServers() }
 *     @get:Rule(order = 0) val online = servers.online()
 */
class AppServers : ExternalResource() {
    lateinit var backend: RewardsBackend
        private set

    override fun before() {
        backend = RewardsBackend().start()
        System.setProperty("cp.api.baseUrl", backend.url)
    }

    override fun after() {
        System.clearProperty("cp.api.baseUrl")
        backend.stop()
    }

    fun online(): TestRule = object : ExternalResource() {
        override fun before() {
            backend.reset()
            val connectivity = context().getSystemService(ConnectivityManager::class.java)!!
            shadowOf(connectivity).setNetworkCapabilities(
                connectivity.activeNetwork,
                ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) },
            )
        }
    }

    /**
     * Leaves the account's player id where earlier versions of the app kept their session, so the
     * splash signs it in and opens Home. Call before launching MainActivity.
     */
    fun signIn(account: RewardsBackend.Account) {
        context().getSharedPreferences("CheckPointsSettings", Context.MODE_PRIVATE).edit().putString("BonusCode", account.playerId).commit()
    }

    private fun context() = ApplicationProvider.getApplicationContext<Context>()
}
