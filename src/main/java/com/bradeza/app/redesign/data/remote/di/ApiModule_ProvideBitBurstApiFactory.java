/*
 * Supplies this factory's API type to the dependency graph. Its only injected input is the
 * HttpLoggingInterceptor, not the Retrofit or OkHttpClient that other factories in this package
 * produce.
 */
package com.bradeza.app.redesign.data.remote.di;

import com.bradeza.app.network.BitBurstApi;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideBitBurstApiFactory implements Factory<BitBurstApi> {
  private ApiModule module;

  private Provider<HttpLoggingInterceptor> interceptorProvider;

  public ApiModule_ProvideBitBurstApiFactory(ApiModule module, Provider<HttpLoggingInterceptor> interceptorProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
  }

  public static ApiModule_ProvideBitBurstApiFactory create(ApiModule module, Provider<HttpLoggingInterceptor> interceptorProvider) {
    return new ApiModule_ProvideBitBurstApiFactory(module, interceptorProvider);
  }

  @Override
  public BitBurstApi get() {
    // The interceptor is fetched afresh on every call and passed straight to the module; no
    // instance is kept here.
    return (BitBurstApi) proxyProvideBitBurstApi(module, (HttpLoggingInterceptor) interceptorProvider.get());
  }

  public static BitBurstApi proxyProvideBitBurstApi(ApiModule instance, HttpLoggingInterceptor interceptor) {
    // A null result from provideBitBurstApi becomes a NullPointerException instead of an injected
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideBitBurstApi(interceptor));
  }
}
