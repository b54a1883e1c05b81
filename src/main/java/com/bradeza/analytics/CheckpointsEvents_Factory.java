/*
 * Creates CheckpointsEvents objects for Dagger. get asks the Analytics provider for an instance
 * and hands it to newInstance, which calls the constructor, so every get returns a new
 * CheckpointsEvents.
 */
package com.bradeza.analytics;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CheckpointsEvents_Factory implements Factory<CheckpointsEvents> {
  private Provider<Analytics> analyticsProvider;

  public CheckpointsEvents_Factory(Provider<Analytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static CheckpointsEvents_Factory create(Provider<Analytics> analyticsProvider) {
    return new CheckpointsEvents_Factory(analyticsProvider);
  }

  @Override
  public CheckpointsEvents get() {
    return newInstance(analyticsProvider.get());
  }

  public static CheckpointsEvents newInstance(Analytics analytics) {
    return new CheckpointsEvents(analytics);
  }
}
