/*
 * Contains two nested module classes that cannot be instantiated; KeyModule.provide returns the
 * constant true, and BindsModule is empty.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review;

public final class UpdateInformationViewModel_HiltModules {
  private UpdateInformationViewModel_HiltModules() {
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
