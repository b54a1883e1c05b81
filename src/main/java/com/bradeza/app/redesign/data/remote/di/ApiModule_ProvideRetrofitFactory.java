package com.bradeza.app.redesign.data.remote.di;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds Retrofit around the OkHttpClient from clientProvider. get() asks the provider again on
 * every call.
 */
public final class ApiModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private ApiModule module;

  private Provider<OkHttpClient> clientProvider;

  @Override
  public Retrofit get() {
    return (Retrofit) create(module, (OkHttpClient) clientProvider.get());
  }

  public static Retrofit create(ApiModule instance, OkHttpClient client) {
    return Preconditions.e(instance.provideRetrofit(client));
  }
}
