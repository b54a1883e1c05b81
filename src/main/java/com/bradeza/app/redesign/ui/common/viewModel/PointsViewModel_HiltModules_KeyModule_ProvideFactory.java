/*
 * Adapts PointsViewModel_HiltModules.KeyModule.provide() into a Dagger Factory of Boolean; both
 * get() and the static provide() forward to it.
 */
package com.bradeza.app.redesign.ui.common.viewModel;

import dagger.internal.Factory;

public final class PointsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PointsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PointsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder on first access to INSTANCE, so one factory is created lazily
   * and every create() returns it.
   */
  private static final class InstanceHolder {
    private static final PointsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PointsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
