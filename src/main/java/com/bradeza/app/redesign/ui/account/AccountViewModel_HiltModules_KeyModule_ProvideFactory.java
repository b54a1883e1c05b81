package com.bradeza.app.redesign.ui.account;

import t6.d_2;

public final class AccountViewModel_HiltModules_KeyModule_ProvideFactory implements d_2<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxing the constant true from KeyModule.provide() yields Boolean.TRUE on every call.
    return AccountViewModel_HiltModules_KeyModule_ProvideFactory.provide();

  }

  public static boolean provide() {
    return AccountViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final AccountViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AccountViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
