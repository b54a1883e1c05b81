package com.bradeza.app.redesign.data.remote.di;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds the LocationPermission from a Context. get() resolves the context again on every call and
 * defers to create.
 */
public final class FusedLocationModule_ProvideLocationPermissionFactory implements Factory<FusedLocationModule.LocationPermission> {
  private FusedLocationModule module;

  private Provider<Context> contextProvider;

  @Override
  public FusedLocationModule.LocationPermission get() {
    return (FusedLocationModule.LocationPermission) create(module, (Context) contextProvider.get());
  }

  public static FusedLocationModule.LocationPermission create(FusedLocationModule instance, Context context) {
    return Preconditions.e(instance.provideLocationPermission(context));
  }
}
