/*
 * Supplies the HttpLoggingInterceptor that the OkHttpClient and other API factories in this
 * package take as input. It needs nothing but the module, so it holds no providers.
 */
package com.bradeza.app.redesign.data.remote.di;

import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvidesHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private ApiModule module;

  public ApiModule_ProvidesHttpLoggingInterceptorFactory(ApiModule module) {
    this.module = module;
  }

  public static ApiModule_ProvidesHttpLoggingInterceptorFactory create(ApiModule module) {
    return new ApiModule_ProvidesHttpLoggingInterceptorFactory(module);
  }

  @Override
  public HttpLoggingInterceptor get() {
    // Builds a new result through the module on every call and keeps nothing.
    return (HttpLoggingInterceptor) proxyProvidesHttpLoggingInterceptor(module);
  }

  public static HttpLoggingInterceptor proxyProvidesHttpLoggingInterceptor(ApiModule instance) {
    // provideHttpLoggingInterceptor takes no arguments, and a null result is rejected with a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideHttpLoggingInterceptor());
  }
}
