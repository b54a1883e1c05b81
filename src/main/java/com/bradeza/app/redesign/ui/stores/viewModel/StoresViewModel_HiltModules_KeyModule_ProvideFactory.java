/*
 * Exposes StoresViewModel_HiltModules.KeyModule.provide through a Factory whose get() boxes true
 * into a Boolean, with create() sharing one instance.
 */
package com.bradeza.app.redesign.ui.stores.viewModel;

import dagger.internal.Factory;

public final class StoresViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
  @Override
  public Boolean get() {
    return provide();
  }

  public static boolean provide() {
    return StoresViewModel_HiltModules.KeyModule.provide();
  }

  public static StoresViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Class-loading holder: INSTANCE is constructed once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final StoresViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StoresViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
