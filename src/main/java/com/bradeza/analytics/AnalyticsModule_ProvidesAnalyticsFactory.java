package com.bradeza.analytics;

import android.content.Context;

import javax.inject.Provider;

import t6.c_2;
import t6.d_2;

/**
 * Supplies Analytics by reading a Context from contextProvider on every get() call and passing it
 * to the module.
 */
public final class AnalyticsModule_ProvidesAnalyticsFactory implements d_2<Analytics> {
  private AnalyticsModule module;

  private Provider<Context> contextProvider;

  @Override
  public Analytics get() {
    return provideAnalytics(module, contextProvider.get());
  }

  /**
   * Static so callers can build the value without a factory instance; the module's result passes
   * through c_2.e before it is returned.
   */
  public static Analytics provideAnalytics(AnalyticsModule instance, Context context) {
    return c_2.e(instance.provideAnalytics(context));
  }
}
