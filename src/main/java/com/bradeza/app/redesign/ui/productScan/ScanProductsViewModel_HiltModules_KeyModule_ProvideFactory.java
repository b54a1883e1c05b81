/*
 * Exposes the constant from ScanProductsViewModel_HiltModules.KeyModule.provide() through a Dagger
 * Factory of Boolean held as one shared instance.
 */
package com.bradeza.app.redesign.ui.productScan;

import dagger.internal.Factory;

public final class ScanProductsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static boolean provide() {
    return ScanProductsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Hands back the holder's instance instead of building a factory; the factory has no state, so
   * every instance would behave the same.
   */
  public static ScanProductsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  private static final class InstanceHolder {
    private static final ScanProductsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScanProductsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
