/*
 * Builds an AnalyticsWrapper for Dagger. Each get call reads the Context provider and passes the
 * result through newInstance to the wrapper's constructor, so every get yields a new wrapper.
 */
package com.bradeza.analytics;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AnalyticsWrapper_Factory implements Factory<AnalyticsWrapper> {
  private Provider<Context> contextProvider;

  public AnalyticsWrapper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static AnalyticsWrapper_Factory create(Provider<Context> contextProvider) {
    return new AnalyticsWrapper_Factory(contextProvider);
  }

  @Override
  public AnalyticsWrapper get() {
    return newInstance(contextProvider.get());
  }

  public static AnalyticsWrapper newInstance(Context context) {
    return new AnalyticsWrapper(context);
  }
}
