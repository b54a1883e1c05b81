package com.bradeza.app.redesign.data.remote.di;

import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Takes no dependencies, so the interceptor comes straight from the module method.
 */
public final class ApiModule_ProvidesHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private ApiModule module;

  @Override
  public HttpLoggingInterceptor get() {
    return (HttpLoggingInterceptor) create(module);
  }

  public static HttpLoggingInterceptor create(ApiModule instance) {
    return Preconditions.e(instance.providesHttpLoggingInterceptor());
  }
}
