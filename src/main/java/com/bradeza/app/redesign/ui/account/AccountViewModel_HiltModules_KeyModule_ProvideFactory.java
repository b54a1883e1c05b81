/*
 * Wraps KeyModule.provide() as a Factory<Boolean>, and get() boxes its constant true. create()
 * returns one shared instance, which the JVM builds once, the first time InstanceHolder is
 * initialized, so no locking is needed.
 */
package com.bradeza.app.redesign.ui.account;

import dagger.internal.Factory;

public final class AccountViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return AccountViewModel_HiltModules_KeyModule_ProvideFactory.provide();

  }

  public static boolean provide() {
    return AccountViewModel_HiltModules.KeyModule.provide();
  }

  public static AccountViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  private static final class InstanceHolder {
    private static final AccountViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AccountViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
