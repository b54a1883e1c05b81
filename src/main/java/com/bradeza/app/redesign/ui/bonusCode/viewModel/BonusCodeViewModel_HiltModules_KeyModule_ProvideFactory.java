/*
 * Exposes KeyModule's constant true as a Factory<Boolean>. get() boxes the value, and create()
 * returns one shared instance, which the JVM builds when InstanceHolder is first initialized.
 */
package com.bradeza.app.redesign.ui.bonusCode.viewModel;

import dagger.internal.Factory;

public final class BonusCodeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return BonusCodeViewModel_HiltModules_KeyModule_ProvideFactory.provide();

  }

  public static boolean provide() {
    return BonusCodeViewModel_HiltModules.KeyModule.provide();
  }

  public static BonusCodeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  private static final class InstanceHolder {
    private static final BonusCodeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BonusCodeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
