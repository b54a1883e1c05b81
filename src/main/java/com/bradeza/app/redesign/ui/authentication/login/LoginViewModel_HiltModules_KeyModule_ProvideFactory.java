package com.bradeza.app.redesign.ui.authentication.login;

import t6.d_2;

public final class LoginViewModel_HiltModules_KeyModule_ProvideFactory implements d_2<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxing the constant true from KeyModule.provide() yields Boolean.TRUE on every call.
    return LoginViewModel_HiltModules_KeyModule_ProvideFactory.provide();

  }

  public static boolean provide() {
    return LoginViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final LoginViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LoginViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
