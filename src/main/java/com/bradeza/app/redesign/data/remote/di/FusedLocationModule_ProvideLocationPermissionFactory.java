/*
 * Supplies a FusedLocationModule.LocationPermission built from an Android Context. Like the
 * location-client factory in this package, it goes through the module on every get() and keeps no
 * result.
 */
package com.bradeza.app.redesign.data.remote.di;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FusedLocationModule_ProvideLocationPermissionFactory implements Factory<FusedLocationModule.LocationPermission> {
  private FusedLocationModule module;

  /**
   * A provider rather than a Context, so the Context is read only when a permission object is
   * requested.
   */
  private Provider<Context> contextProvider;

  public FusedLocationModule_ProvideLocationPermissionFactory(FusedLocationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static FusedLocationModule_ProvideLocationPermissionFactory create(FusedLocationModule module, Provider<Context> contextProvider) {
    return new FusedLocationModule_ProvideLocationPermissionFactory(module, contextProvider);
  }

  @Override
  public FusedLocationModule.LocationPermission get() {
    // The Context is read from contextProvider at call time and passed to the module unchanged.
    return (FusedLocationModule.LocationPermission) proxyProvideLocationPermission(module, (Context) contextProvider.get());
  }

  public static FusedLocationModule.LocationPermission proxyProvideLocationPermission(FusedLocationModule instance, Context context) {
    // A null from provideLocationPermission is turned into a NullPointerException, so callers
    // never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideLocationPermission(context));
  }
}
