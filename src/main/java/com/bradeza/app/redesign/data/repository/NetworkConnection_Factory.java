package com.bradeza.app.redesign.data.repository;

import android.content.Context;

import javax.inject.Provider;

import t6.d_2;

/**
 * Each get call wraps the injected Context in a new NetworkConnection; nothing is cached here.
 */
public final class NetworkConnection_Factory implements d_2<NetworkConnection> {
  private Provider<Context> contextProvider;

  @Override
  public NetworkConnection get() {
    return newInstance(contextProvider.get());
  }

  public static NetworkConnection newInstance(Context context) {
    return new NetworkConnection(context);
  }
}
