/*
 * Turns ReceiptViewModel_HiltModules.KeyModule.provide() into a Factory of Boolean; get() boxes
 * the true result and create() returns a shared instance.
 */
package com.bradeza.app.redesign.ui.receipts;

import dagger.internal.Factory;

public final class ReceiptViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static boolean provide() {
    return ReceiptViewModel_HiltModules.KeyModule.provide();
  }

  public static ReceiptViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Class initialization of this holder happens once, on the first create() call, which gives lazy
   * creation of the single instance.
   */
  private static final class InstanceHolder {
    private static final ReceiptViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ReceiptViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
