/*
 * The two providers are stored at construction and read only inside get(), so every instance gets
 * the Context and INetworkConnection those providers give at that moment. The Context goes through
 * the constructor, while the connection is set by field injection afterwards.
 */
package com.bradeza.app.redesign.utils;

import android.content.Context;

import com.bradeza.app.redesign.domain.repository.INetworkConnection;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Each get() builds a new NetworkMonitor and injects its networkConnection field before returning
 * it.
 */
public final class NetworkMonitor_Factory implements Factory<NetworkMonitor> {
  private Provider<Context> contextProvider;

  private Provider<INetworkConnection> networkConnectionProvider;

  public NetworkMonitor_Factory(Provider<Context> contextProvider, Provider<INetworkConnection> networkConnectionProvider) {
    this.contextProvider = contextProvider;
    this.networkConnectionProvider = networkConnectionProvider;
  }

  public static NetworkMonitor_Factory create(Provider<Context> contextProvider, Provider<INetworkConnection> networkConnectionProvider) {
    return new NetworkMonitor_Factory(contextProvider, networkConnectionProvider);
  }

  @Override
  public NetworkMonitor get() {
    // The connection is assigned only after the constructor returns, so NetworkMonitor's
    // constructor cannot use networkConnection.
    NetworkMonitor instance = newInstance(contextProvider.get());
    NetworkMonitor_MembersInjector.injectNetworkConnection(instance, networkConnectionProvider.get());
    return instance;
  }

  /**
   * Builds without injecting anything, so a caller using this directly must set networkConnection
   * itself.
   */
  public static NetworkMonitor newInstance(Context context) {
    return new NetworkMonitor(context);
  }
}
