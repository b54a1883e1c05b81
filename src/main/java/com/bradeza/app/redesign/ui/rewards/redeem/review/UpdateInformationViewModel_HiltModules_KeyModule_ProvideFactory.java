/*
 * Turns UpdateInformationViewModel_HiltModules.KeyModule.provide into a Factory: get() boxes its
 * true result into a Boolean, and create() hands out one shared instance.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review;

import dagger.internal.Factory;

public final class UpdateInformationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
  @Override
  public Boolean get() {
    return provide();
  }

  public static boolean provide() {
    return UpdateInformationViewModel_HiltModules.KeyModule.provide();
  }

  public static UpdateInformationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Lazy holder: INSTANCE is built the first time create() reaches this class, and only once.
   */
  private static final class InstanceHolder {
    private static final UpdateInformationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new UpdateInformationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
