/*
 * Provides the true value of ResetPasswordViewModel_HiltModules.KeyModule.provide() through a
 * Dagger Factory of Boolean, with create() returning one shared instance.
 */
package com.bradeza.app.redesign.ui.resetPassword;

import dagger.internal.Factory;

public final class ResetPasswordViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Static form for callers that want the primitive without a factory object; get() delegates here
   * and then boxes the result.
   */
  public static boolean provide() {
    return ResetPasswordViewModel_HiltModules.KeyModule.provide();
  }

  public static ResetPasswordViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  private static final class InstanceHolder {
    private static final ResetPasswordViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ResetPasswordViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
