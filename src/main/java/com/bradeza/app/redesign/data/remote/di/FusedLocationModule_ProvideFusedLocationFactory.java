package com.bradeza.app.redesign.data.remote.di;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds the FusedLocationProviderClient from a Context. get() resolves the context again on every
 * call and defers to create.
 */
public final class FusedLocationModule_ProvideFusedLocationFactory implements Factory<FusedLocationProviderClient> {
  private FusedLocationModule module;

  private Provider<Context> contextProvider;

  @Override
  public FusedLocationProviderClient get() {
    return (FusedLocationProviderClient) create(module, (Context) contextProvider.get());
  }

  public static FusedLocationProviderClient create(FusedLocationModule instance, Context context) {
    return Preconditions.e(instance.provideFusedLocation(context));
  }
}
