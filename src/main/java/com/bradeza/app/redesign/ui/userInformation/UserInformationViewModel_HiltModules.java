/*
 * Holds an empty BindsModule and a KeyModule. Private constructors prevent instances, so
 * KeyModule's static provide, which returns true, is called without an object.
 */
package com.bradeza.app.redesign.ui.userInformation;

public final class UserInformationViewModel_HiltModules {
  private UserInformationViewModel_HiltModules() {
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
