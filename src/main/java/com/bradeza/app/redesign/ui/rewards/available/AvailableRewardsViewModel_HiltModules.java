/*
 * Wraps an empty abstract BindsModule and a KeyModule whose static provide() yields true; private
 * constructors block outside instantiation.
 */
package com.bradeza.app.redesign.ui.rewards.available;

public final class AvailableRewardsViewModel_HiltModules {
  private AvailableRewardsViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      return true;
    }
  }
}
