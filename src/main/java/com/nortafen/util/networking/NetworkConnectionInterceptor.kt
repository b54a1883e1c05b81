/*
 * OkHttp interceptor that checks the active network on every request. When that network lacks the
 * internet capability, it throws NoConnectivityException, an IOException, instead of calling
 * proceed.
 */
package com.nortafen.util.networking

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Fails a request with [NoConnectivityException] before it is sent when no network is connected.
 */
class NetworkConnectionInterceptor(context: Context) : Interceptor {
    /**
     * Kept as the application context so the interceptor holds no Activity.
     */
    private val context: Context = context.applicationContext

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!isConnected()) {
            throw NoConnectivityException()
        }
        return chain.proceed(chain.request())
    }

    private fun isConnected(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // With no active network or no capabilities, the safe call yields null, which does not
        // equal true.
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }
}
