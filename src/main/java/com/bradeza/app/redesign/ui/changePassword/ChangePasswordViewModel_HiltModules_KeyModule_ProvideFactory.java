package com.bradeza.app.redesign.ui.changePassword;

import t6.d_2;

/**
 * Exposes KeyModule's constant flag as a boxed Boolean.
 */
public final class ChangePasswordViewModel_HiltModules_KeyModule_ProvideFactory implements d_2<Boolean> {
  @Override
  public Boolean get() {
    // Delegates to the static method, so every call returns the same value, true.
    return provide();
  }

  public static boolean provide() {
    return ChangePasswordViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ChangePasswordViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChangePasswordViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
