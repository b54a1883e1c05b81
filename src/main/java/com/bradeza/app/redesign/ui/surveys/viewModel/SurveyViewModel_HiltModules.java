/*
 * Wraps two nested module classes behind private constructors; KeyModule.provide always yields
 * true, and BindsModule is empty.
 */
package com.bradeza.app.redesign.ui.surveys.viewModel;

public final class SurveyViewModel_HiltModules {
  private SurveyViewModel_HiltModules() {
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
