/*
 * Supplies the OkHttpClient that the Retrofit factory takes as input. The client is built by
 * ApiModule.provideOkHttpClient from a logging interceptor, an AdvertisingIdUtil, an Android
 * Context and an INetworkConnection. This makes it the link between the interceptor factory and
 * the Retrofit and CPApi factories in this package. The factory stores only the module and
 * providers, and it builds nothing until get() is called.
 */
package com.bradeza.app.redesign.data.remote.di;

import android.content.Context;

import com.bradeza.app.redesign.domain.repository.INetworkConnection;
import com.bradeza.app.redesign.utils.AdvertisingIdUtil;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get() resolves all four providers, in argument order, and hands them to
 * provideOkHttpClient. Whether each call receives fresh instances depends on how those providers
 * are bound.
 */
public final class ApiModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private ApiModule module;

  /**
   * Each field holds a provider rather than a value, so the four inputs are looked up only when
   * get() runs.
   */
  private Provider<HttpLoggingInterceptor> interceptorProvider;

  private Provider<AdvertisingIdUtil> utilProvider;

  private Provider<Context> contextProvider;

  private Provider<INetworkConnection> connectionProvider;

  public ApiModule_ProvidesOkHttpClientFactory(ApiModule module, Provider<HttpLoggingInterceptor> interceptorProvider, Provider<AdvertisingIdUtil> utilProvider, Provider<Context> contextProvider, Provider<INetworkConnection> connectionProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
    this.utilProvider = utilProvider;
    this.contextProvider = contextProvider;
    this.connectionProvider = connectionProvider;
  }

  public static ApiModule_ProvidesOkHttpClientFactory create(ApiModule module, Provider<HttpLoggingInterceptor> interceptorProvider, Provider<AdvertisingIdUtil> utilProvider, Provider<Context> contextProvider, Provider<INetworkConnection> connectionProvider) {
    return new ApiModule_ProvidesOkHttpClientFactory(module, interceptorProvider, utilProvider, contextProvider, connectionProvider);
  }

  @Override
  public OkHttpClient get() {
    // An exception from any of the four providers stops the call before provideOkHttpClient runs,
    // and no partially built client results.
    return (OkHttpClient) proxyProvidesOkHttpClient(module, (HttpLoggingInterceptor) interceptorProvider.get(), (AdvertisingIdUtil) utilProvider.get(), (Context) contextProvider.get(), (INetworkConnection) connectionProvider.get());
  }

  /**
   * Static, so code that already holds the four values can build a client without any Provider;
   * the same null check applies.
   */
  public static OkHttpClient proxyProvidesOkHttpClient(ApiModule instance, HttpLoggingInterceptor interceptor, AdvertisingIdUtil util, Context context, INetworkConnection connection) {
    // A null from provideOkHttpClient becomes a NullPointerException rather than reaching the
    // Retrofit factory.
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(interceptor, util, context, connection));
  }
}
