/*
 * Private constructors keep this class, its empty abstract BindsModule and its KeyModule from
 * being instantiated; KeyModule.provide() returns true.
 */
package com.bradeza.app.redesign.ui.resetPassword;

public final class ResetPasswordViewModel_HiltModules {
  private ResetPasswordViewModel_HiltModules() {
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
