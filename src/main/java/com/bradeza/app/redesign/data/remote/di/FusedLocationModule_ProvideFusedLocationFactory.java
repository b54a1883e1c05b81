/*
 * Supplies Google Play services' FusedLocationProviderClient to the dependency graph.
 * FusedLocationModule creates it from an Android Context that is fetched each time get() is
 * called.
 */
package com.bradeza.app.redesign.data.remote.di;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FusedLocationModule_ProvideFusedLocationFactory implements Factory<FusedLocationProviderClient> {
  private FusedLocationModule module;

  /**
   * Held as a provider, so the Context is looked up on each get() instead of once when the factory
   * is built.
   */
  private Provider<Context> contextProvider;

  public FusedLocationModule_ProvideFusedLocationFactory(FusedLocationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static FusedLocationModule_ProvideFusedLocationFactory create(FusedLocationModule module, Provider<Context> contextProvider) {
    return new FusedLocationModule_ProvideFusedLocationFactory(module, contextProvider);
  }

  @Override
  public FusedLocationProviderClient get() {
    // Each call goes through the module again; this factory keeps no client between calls.
    return (FusedLocationProviderClient) proxyProvideFusedLocation(module, (Context) contextProvider.get());
  }

  public static FusedLocationProviderClient proxyProvideFusedLocation(FusedLocationModule instance, Context context) {
    // If provideFusedLocationClient returns null, this throws a NullPointerException instead of
    // injecting null.
    return Preconditions.checkNotNullFromProvides(instance.provideFusedLocationClient(context));
  }
}
