package com.bradeza.analytics;

import javax.inject.Provider;

import t6.d_2;

/**
 * Each get() call builds a new CheckpointsEvents around whatever Analytics the provider returns at
 * that moment.
 */
public final class CheckpointsEvents_Factory implements d_2<CheckpointsEvents> {
  private Provider<Analytics> analyticsProvider;

  @Override
  public CheckpointsEvents get() {
    return newInstance(analyticsProvider.get());
  }

  public static CheckpointsEvents newInstance(Analytics analytics) {
    return new CheckpointsEvents(analytics);
  }
}
