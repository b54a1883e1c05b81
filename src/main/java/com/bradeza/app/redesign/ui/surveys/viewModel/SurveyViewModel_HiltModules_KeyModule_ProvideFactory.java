/*
 * Makes SurveyViewModel_HiltModules.KeyModule.provide available as a Factory: get() returns the
 * boxed true, and create() returns one shared instance.
 */
package com.bradeza.app.redesign.ui.surveys.viewModel;

import dagger.internal.Factory;

public final class SurveyViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
  @Override
  public Boolean get() {
    return provide();
  }

  public static boolean provide() {
    return SurveyViewModel_HiltModules.KeyModule.provide();
  }

  public static SurveyViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * INSTANCE is created lazily and once, when create() first loads this holder class.
   */
  private static final class InstanceHolder {
    private static final SurveyViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SurveyViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
