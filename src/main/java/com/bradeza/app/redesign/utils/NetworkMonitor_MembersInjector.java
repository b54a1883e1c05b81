package com.bradeza.app.redesign.utils;

import com.bradeza.app.redesign.domain.repository.INetworkConnection;

/**
 * Writes the lateinit networkConnection field of NetworkMonitor directly.
 */
public final class NetworkMonitor_MembersInjector {
  public static void injectNetworkConnection(NetworkMonitor instance,
      INetworkConnection networkConnection) {
    instance.networkConnection = networkConnection;
  }
}
