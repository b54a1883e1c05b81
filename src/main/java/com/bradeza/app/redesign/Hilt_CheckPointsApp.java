package com.bradeza.app.redesign;

import android.app.Application;

import q6.d_2;
import q6.e_2;

import r6.a_2;

import s6.b_2;

/**
 * Base for CheckPointsApp that builds the singleton component and injects the app's fields.
 */
public abstract class Hilt_CheckPointsApp extends Application implements b_2 {
  private final d_2 componentManager =
      new d_2(new e_2() {
        @Override
        public Object get() {
          // The component is built around this Application, so the application context it supplies
          // is this instance.
          return DaggerCheckPointsApp_HiltComponents_SingletonC.builder().applicationContextModule(
              new a_2(Hilt_CheckPointsApp.this)).build();
        }
      });

  @Override
  public final Object c() {
    return getComponentManager().c();
  }

  public final d_2 getComponentManager() {
    return componentManager;
  }

  /**
   * Injects at most once per instance, and later calls do nothing.
   */
  protected void injectIfNeeded() {
    // This is a known unsafe cast, but is safe in the only correct use case:
    // [Application] extends CheckPointsApp
    if (!injected) {
      // The flag is set before injecting so a re-entrant call during injection does not inject
      // twice.
      injected = true;
      ((CheckPointsApp_GeneratedInjector) c()).inject((CheckPointsApp) s6.d_2.a(this));
    }
  }

  private boolean injected = false;

  @Override 
  public void onCreate() {
    // Injection runs before super.onCreate, so injected fields are already set when the rest of
    // onCreate runs.
    injectIfNeeded();
    super.onCreate();
  }
}
