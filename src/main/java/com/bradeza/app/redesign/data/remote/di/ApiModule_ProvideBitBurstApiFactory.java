package com.bradeza.app.redesign.data.remote.di;

import com.bradeza.app.network.BitBurstApi;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds BitBurstApi from the logging interceptor alone. Unlike CPApi, it takes no Retrofit
 * instance from this module.
 */
public final class ApiModule_ProvideBitBurstApiFactory implements Factory<BitBurstApi> {
  private ApiModule module;

  private Provider<HttpLoggingInterceptor> interceptorProvider;

  @Override
  public BitBurstApi get() {
    return (BitBurstApi) create(module, (HttpLoggingInterceptor) interceptorProvider.get());
  }

  public static BitBurstApi create(ApiModule instance, HttpLoggingInterceptor interceptor) {
    return Preconditions.e(instance.provideBitBurstApi(interceptor));
  }
}
