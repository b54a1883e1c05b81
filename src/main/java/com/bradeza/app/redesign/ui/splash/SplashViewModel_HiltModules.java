/*
 * Declares two nested module classes, each with a private constructor; KeyModule.provide always
 * returns true, and BindsModule has no members.
 */
package com.bradeza.app.redesign.ui.splash;

public final class SplashViewModel_HiltModules {
  private SplashViewModel_HiltModules() {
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
