package com.bradeza.app.redesign.ui.rewards.available;

import t6.d_2;

/**
 * Exposes AvailableRewardsViewModel's constant key flag as a boxed Boolean.
 */
public final class AvailableRewardsViewModel_HiltModules_KeyModule_ProvideFactory implements d_2<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Delegates to KeyModule, so every call returns the same value, true.
   */
  public static boolean provide() {
    return AvailableRewardsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final AvailableRewardsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AvailableRewardsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
