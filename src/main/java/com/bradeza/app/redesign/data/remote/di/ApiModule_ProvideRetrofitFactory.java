/*
 * Supplies Retrofit to the graph by passing an OkHttpClient to ApiModule.provideRetrofit. In this
 * package it sits between the OkHttpClient factory and the CPApi factory.
 */
package com.bradeza.app.redesign.data.remote.di;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private ApiModule module;

  private Provider<OkHttpClient> clientProvider;

  public ApiModule_ProvideRetrofitFactory(ApiModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  public static ApiModule_ProvideRetrofitFactory create(ApiModule module, Provider<OkHttpClient> clientProvider) {
    return new ApiModule_ProvideRetrofitFactory(module, clientProvider);
  }

  @Override
  public Retrofit get() {
    // The client is resolved first and the module then builds Retrofit from it; every call repeats
    // both steps.
    return (Retrofit) proxyProvideRetrofit(module, (OkHttpClient) clientProvider.get());
  }

  public static Retrofit proxyProvideRetrofit(ApiModule instance, OkHttpClient client) {
    // Rejects a null from provideRetrofit with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(client));
  }
}
