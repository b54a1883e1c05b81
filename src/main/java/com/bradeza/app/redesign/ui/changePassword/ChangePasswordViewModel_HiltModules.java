/*
 * Holds two nested classes that outside code cannot instantiate; BindsModule is empty and
 * KeyModule.provide() returns the constant true.
 */
package com.bradeza.app.redesign.ui.changePassword;

public final class ChangePasswordViewModel_HiltModules {
  private ChangePasswordViewModel_HiltModules() {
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
