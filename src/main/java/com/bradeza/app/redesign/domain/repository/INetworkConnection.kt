/*
 * Exposes connectivity as a Boolean StateFlow, with start and stop monitoring calls and a
 * run-when-connected callback.
 */
package com.bradeza.app.redesign.domain.repository

import kotlinx.coroutines.flow.StateFlow

interface INetworkConnection {
    fun getConnectionState(): StateFlow<Boolean>
    fun executeWhenConnected(methodToInvoke: () -> Unit)
    fun startMonitoring()
    fun stopMonitoring()
}
