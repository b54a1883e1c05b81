package com.bradeza.app.redesign.ui.authentication.register;

/**
 * Groups two nested holders that cannot be instantiated: BindsModule, which has no members, and
 * KeyModule, whose provide() always returns true.
 */
public final class RegisterViewModel_HiltModules {
  private RegisterViewModel_HiltModules() {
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
