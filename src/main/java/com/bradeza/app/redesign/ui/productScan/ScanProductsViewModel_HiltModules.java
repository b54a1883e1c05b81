/*
 * Container for an empty BindsModule and a KeyModule whose static provide() returns true; private
 * constructors block instantiation of all three classes.
 */
package com.bradeza.app.redesign.ui.productScan;

public final class ScanProductsViewModel_HiltModules {
  private ScanProductsViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      return true;
    }
  }
}
