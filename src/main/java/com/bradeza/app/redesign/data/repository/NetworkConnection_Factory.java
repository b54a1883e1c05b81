/*
 * Builds NetworkConnection objects from an Android Context: the provider is kept until get(),
 * which reads it and passes the value to newInstance(). Every call yields a separate
 * NetworkConnection, even when the provider returns the same Context.
 */
package com.bradeza.app.redesign.data.repository;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class NetworkConnection_Factory implements Factory<NetworkConnection> {
  private Provider<Context> contextProvider;

  public NetworkConnection_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static NetworkConnection_Factory create(Provider<Context> contextProvider) {
    return new NetworkConnection_Factory(contextProvider);
  }

  @Override
  public NetworkConnection get() {
    return newInstance(contextProvider.get());
  }

  public static NetworkConnection newInstance(Context context) {
    return new NetworkConnection(context);
  }
}
