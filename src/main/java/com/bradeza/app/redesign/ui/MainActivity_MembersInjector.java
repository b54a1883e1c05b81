/*
 * Writes injected dependencies straight into MainActivity's fields, one static method per field;
 * each overwrites the field with whatever value it is given, including null.
 */
package com.bradeza.app.redesign.ui;

import com.bradeza.app.redesign.domain.repository.INetworkConnection;
import com.bradeza.app.redesign.utils.NetworkMonitor;

public final class MainActivity_MembersInjector {
  public static void injectNetworkMonitor(MainActivity instance, NetworkMonitor networkMonitor) {
    instance.networkMonitor = networkMonitor;
  }

  public static void injectNetworkConnection(MainActivity instance,
      INetworkConnection networkConnection) {
    instance.networkConnection = networkConnection;
  }
}
