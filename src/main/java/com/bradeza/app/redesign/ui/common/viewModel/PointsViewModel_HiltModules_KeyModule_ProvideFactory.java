package com.bradeza.app.redesign.ui.common.viewModel;

import t6.d_2;

public final class PointsViewModel_HiltModules_KeyModule_ProvideFactory implements d_2<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Forwards to KeyModule, whose result is always true.
   */
  public static boolean provide() {
    return PointsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final PointsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PointsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
