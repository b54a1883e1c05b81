/*
 * Holds two nested module classes that cannot be instantiated; KeyModule.provide returns true
 * unconditionally, and BindsModule declares nothing.
 */
package com.bradeza.app.redesign.ui.stores.viewModel;

public final class StoresViewModel_HiltModules {
  private StoresViewModel_HiltModules() {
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
