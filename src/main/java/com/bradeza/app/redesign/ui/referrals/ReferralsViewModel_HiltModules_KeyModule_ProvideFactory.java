/*
 * Serves ReferralsViewModel_HiltModules.KeyModule.provide() as a Dagger Factory of Boolean whose
 * only instance lives in a lazy holder.
 */
package com.bradeza.app.redesign.ui.referrals;

import dagger.internal.Factory;

public final class ReferralsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Each call boxes true through Boolean.valueOf and so returns the same Boolean.TRUE object.
    return provide();
  }

  public static boolean provide() {
    return ReferralsViewModel_HiltModules.KeyModule.provide();
  }

  public static ReferralsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  private static final class InstanceHolder {
    private static final ReferralsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ReferralsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
