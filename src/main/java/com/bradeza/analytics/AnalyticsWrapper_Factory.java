package com.bradeza.analytics;

import android.content.Context;

import javax.inject.Provider;

import t6.d_2;

/**
 * Each get() call builds a new AnalyticsWrapper, and nothing here caches the result.
 */
public final class AnalyticsWrapper_Factory implements d_2<AnalyticsWrapper> {
  private Provider<Context> contextProvider;

  @Override
  public AnalyticsWrapper get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Uses the Context as given; get() pulls it from contextProvider.
   */
  public static AnalyticsWrapper newInstance(Context context) {
    return new AnalyticsWrapper(context);
  }
}
