/*
 * Groups two nested classes that can't be instantiated: an empty BindsModule and a KeyModule whose
 * static provide always returns true.
 */
package com.bradeza.app.redesign.ui.tabs;

public final class TabsViewModel_HiltModules {
  private TabsViewModel_HiltModules() {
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
