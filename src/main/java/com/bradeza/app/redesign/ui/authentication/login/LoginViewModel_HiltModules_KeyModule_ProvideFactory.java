/*
 * Exposes KeyModule's constant true as a Factory<Boolean>. get() boxes the value, and create()
 * always returns the same instance, which the JVM creates on the first access to InstanceHolder.
 */
package com.bradeza.app.redesign.ui.authentication.login;

import dagger.internal.Factory;

public final class LoginViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return LoginViewModel_HiltModules_KeyModule_ProvideFactory.provide();

  }

  public static boolean provide() {
    return LoginViewModel_HiltModules.KeyModule.provide();
  }

  public static LoginViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  private static final class InstanceHolder {
    private static final LoginViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LoginViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
