package com.bradeza.app.redesign.domain.repository

import ab.l0_2

interface INetworkConnection {
    val connectionState: l0_2<ConnectionState>
    /**
     * Takes a no-argument callback, so its result cannot come back through this call.
     */
    fun executeWhenConnected(methodToInvoke: () -> Unit)
    fun startMonitoring()
    fun stopMonitoring()
}
