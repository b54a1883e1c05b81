/*
 * Tracks whether the device has a usable connection, exposes it as a StateFlow, and holds back
 * work until connectivity returns. executeWhenConnected runs the function at once when the active
 * network has Wi-Fi, cellular, Ethernet or Bluetooth transport. Otherwise it stores a retry action
 * and publishes false. startMonitoring runs the stored action, which checks the transport again
 * and confirms reachability with a host lookup on an IO thread. It then publishes true and reruns
 * the held call. Each failure replaces retry, so only the latest held call is kept.
 */
package com.bradeza.app.redesign.data.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import logging.AppLogger
import com.bradeza.app.redesign.domain.repository.INetworkConnection
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class NetworkConnection(private val context: Context) : INetworkConnection {

    /**
     * Starts as true, so collectors see connected until a check fails.
     */
    private val connectionState = MutableStateFlow(true)
    /**
     * Default action for startMonitoring before any call is held: it publishes true only when both
     * the transport check and the lookup succeed, and never publishes false.
     */
    private var retry: () -> Unit = {
        if (checkConnectivity()) {
            GlobalScope.launch {
                if (isInternetAvailable()) setConnectionState(true)
            }
        }
    }

    private fun checkConnectivity(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, counts as offline.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities =
            connectivityManager.getNetworkCapabilities(network) ?: return false

        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
            else -> false
        }
    }

    private fun setConnectionState(hasConnection: Boolean) {
        this.connectionState.update {
            hasConnection
        }
    }

    private fun setRetryAction(c: () -> Unit) {
        this.retry = c
    }




    override fun executeWhenConnected(methodToInvoke: () -> Unit) {
        if (!checkConnectivity()) {
            AppLogger.instance.log("No Internet Available")
            // Retry the call once connectivity is back
            setRetryAction {
                if (checkConnectivity()) {
                    // Launched on Main so the rerun of methodToInvoke happens on the main thread,
                    // while the lookup blocks only an IO thread.
                    GlobalScope.launch(Dispatchers.Main) {
                        if (withContext(Dispatchers.IO) { isInternetAvailable() }) {
                            setConnectionState(true)
                            // Re-entering checks the transport again; if it has dropped in the
                            // meantime, the retry is stored again instead of the call running.
                            executeWhenConnected(methodToInvoke)
                        }
                    }
                }
            }
            setConnectionState(false)
        } else {
            methodToInvoke()
        }
    }



    override fun startMonitoring() {
        retry()
    }

    // Resolves a host name to confirm that the network actually reaches the internet
    fun isInternetAvailable(): Boolean {
        // runBlocking blocks the calling thread until the lookup finishes, so a caller on the main
        // thread waits for the network.
        return runBlocking {
            val result = withContext(Dispatchers.IO) {
                try {
                    val inetAddress: InetAddress = InetAddress.getByName("www.app-host.example")
                    !inetAddress.equals("")
                } catch (e: Exception) {
                    println("within exception" + e)
                    // Any lookup failure, such as an unresolvable host, counts as no internet.
                    false
                }

            }
            result
        }
    }

    override fun getConnectionState(): StateFlow<Boolean> {
        return connectionState
    }

    override fun stopMonitoring() {

        // Only the published state changes; the stored retry action stays, so a later
        // startMonitoring can still run it.
        this.connectionState.value = false

    }
}
