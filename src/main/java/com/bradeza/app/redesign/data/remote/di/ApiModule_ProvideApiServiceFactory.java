package com.bradeza.app.redesign.data.remote.di;

import com.bradeza.app.network.CPApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds CPApi through ApiModule.provideApiService from the Retrofit that retrofitProvider
 * supplies.
 */
public final class ApiModule_ProvideApiServiceFactory implements Factory<CPApi> {
  private ApiModule module;

  private Provider<Retrofit> retrofitProvider;

  @Override
  public CPApi get() {
    return (CPApi) create(module, (Retrofit) retrofitProvider.get());
  }

  /**
   * The static form lets callers pass a Retrofit directly, without a provider.
   */
  public static CPApi create(ApiModule instance, Retrofit retrofit) {
    return Preconditions.e(instance.provideApiService(retrofit));
  }
}
