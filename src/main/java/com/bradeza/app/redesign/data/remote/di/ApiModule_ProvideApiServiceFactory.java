/*
 * Lets the dependency graph supply CPApi on demand; nothing is built until get() runs, and the
 * result is not kept here.
 */
package com.bradeza.app.redesign.data.remote.di;

import com.bradeza.app.network.CPApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds CPApi through ApiModule.provideCPApi from the Retrofit that retrofitProvider
 * supplies.
 */
public final class ApiModule_ProvideApiServiceFactory implements Factory<CPApi> {
  private ApiModule module;

  private Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideApiServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static ApiModule_ProvideApiServiceFactory create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideApiServiceFactory(module, retrofitProvider);
  }

  @Override
  public CPApi get() {
    // Each call asks retrofitProvider for a Retrofit and calls the module again, so this factory
    // caches nothing; whether the result is shared depends on how the factory is wrapped.
    return (CPApi) proxyProvideApiService(module, (Retrofit) retrofitProvider.get());
  }

  public static CPApi proxyProvideApiService(ApiModule instance, Retrofit retrofit) {
    // checkNotNullFromProvides throws if provideCPApi returns null, so null is never injected.
    return Preconditions.checkNotNullFromProvides(instance.provideCPApi(retrofit));
  }
}
