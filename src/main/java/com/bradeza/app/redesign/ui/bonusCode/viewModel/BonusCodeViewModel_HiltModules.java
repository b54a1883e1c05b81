package com.bradeza.app.redesign.ui.bonusCode.viewModel;

/**
 * Groups two nested holders that cannot be instantiated: BindsModule, which has no members, and
 * KeyModule, whose provide() always returns true.
 */
public final class BonusCodeViewModel_HiltModules {
  private BonusCodeViewModel_HiltModules() {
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
