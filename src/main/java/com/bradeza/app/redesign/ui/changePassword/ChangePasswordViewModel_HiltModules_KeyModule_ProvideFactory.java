/*
 * Adapts ChangePasswordViewModel_HiltModules.KeyModule.provide() into a Dagger Factory of Boolean
 * that callers share as a single instance.
 */
package com.bradeza.app.redesign.ui.changePassword;

import dagger.internal.Factory;

public final class ChangePasswordViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxing true goes through Boolean.valueOf, so get() returns the cached Boolean.TRUE
    // rather than a new object.
    return provide();
  }

  public static boolean provide() {
    return ChangePasswordViewModel_HiltModules.KeyModule.provide();
  }

  public static ChangePasswordViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  private static final class InstanceHolder {
    private static final ChangePasswordViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChangePasswordViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
