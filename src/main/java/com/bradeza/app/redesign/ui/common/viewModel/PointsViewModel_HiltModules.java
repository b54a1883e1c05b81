/*
 * Groups two private-constructor nested classes: an empty abstract BindsModule and a KeyModule
 * whose static provide() always returns true.
 */
package com.bradeza.app.redesign.ui.common.viewModel;

public final class PointsViewModel_HiltModules {
  private PointsViewModel_HiltModules() {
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
