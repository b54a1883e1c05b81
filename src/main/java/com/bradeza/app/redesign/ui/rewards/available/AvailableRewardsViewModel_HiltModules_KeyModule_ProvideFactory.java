/*
 * Wraps AvailableRewardsViewModel_HiltModules.KeyModule.provide() in a Dagger Factory of Boolean
 * that is created once and shared.
 */
package com.bradeza.app.redesign.ui.rewards.available;

import dagger.internal.Factory;

public final class AvailableRewardsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static boolean provide() {
    return AvailableRewardsViewModel_HiltModules.KeyModule.provide();
  }

  public static AvailableRewardsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * The nested holder defers building INSTANCE until create() first touches it; the JVM runs that
   * initialization once, so all callers get the same factory.
   */
  private static final class InstanceHolder {
    private static final AvailableRewardsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AvailableRewardsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
