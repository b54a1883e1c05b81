/*
 * Watches Wi-Fi networks through ConnectivityManager and, when one is lost, tells
 * networkConnection to stop monitoring. networkConnection must be assigned before any loss is
 * reported, or onLost fails reading the uninitialized property.
 */
package com.bradeza.app.redesign.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import com.bradeza.app.redesign.domain.repository.INetworkConnection

class NetworkMonitor(private val context: Context) : ConnectivityManager.NetworkCallback() {
    lateinit var networkConnection: INetworkConnection

    fun startMonitoring() {
        val networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()

        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerNetworkCallback(networkRequest, this)
    }

    override fun onAvailable(network: Network) {

        super.onAvailable(network)
    }

    override fun onLost(network: Network) {
        networkConnection.stopMonitoring()
        super.onLost(network)
    }
}
