/*
 * Supplies Analytics instances for Dagger by asking AnalyticsModule.provideAnalytics for one,
 * passing in a Context read from the injected provider on each get call. The static
 * provideAnalytics lets callers build the value without a factory instance. It also turns a null
 * result from the module into an exception rather than passing it on.
 */
package com.bradeza.analytics;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnalyticsModule_ProvidesAnalyticsFactory implements Factory<Analytics> {
  private AnalyticsModule module;

  private Provider<Context> contextProvider;

  public AnalyticsModule_ProvidesAnalyticsFactory(AnalyticsModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static AnalyticsModule_ProvidesAnalyticsFactory create(AnalyticsModule module, Provider<Context> contextProvider) {
    return new AnalyticsModule_ProvidesAnalyticsFactory(module, contextProvider);
  }

  @Override
  public Analytics get() {
    // The Context provider is read on every call, so this factory keeps no Context between calls.
    return provideAnalytics(module, contextProvider.get());
  }

  /**
   * Static so callers can build the value without a factory instance; the module's result passes
   * through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static Analytics provideAnalytics(AnalyticsModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnalytics(context));
  }
}
