package com.nortafen.util.networking

import java.io.IOException

/**
 * Thrown by [NetworkConnectionInterceptor] when the device has no network, so Retrofit reports it
 * through onFailure.
 */
class NoConnectivityException : IOException() {
    override val message: String
        get() = "No network available, please check your WiFi or Data connection"
}
