/*
 * Base Application that builds the app's singleton Hilt component on demand through an
 * ApplicationComponentManager. It injects the app's fields in onCreate, before the rest of startup
 * runs. The supplier builds the component with an ApplicationContextModule that wraps this
 * application. generatedComponent passes the manager's component on to callers.
 */
package com.bradeza.app.redesign;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import android.app.Application;




public abstract class Hilt_CheckPointsApp extends Application implements GeneratedComponentManagerHolder {
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerCheckPointsApp_HiltComponents_SingletonC.builder().applicationContextModule(
              new ApplicationContextModule(Hilt_CheckPointsApp.this)).build();
        }
      });

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  /**
   * Setting injected before calling inject means any second call, even one reached during
   * injection, returns at once.
   */
  protected void injectIfNeeded() {
    // This is a known unsafe cast, but is safe in the only correct use case:
    // [Application] extends CheckPointsApp
    if (!injected) {
      injected = true;
      ((CheckPointsApp_GeneratedInjector) generatedComponent()).inject(UnsafeCasts.<CheckPointsApp>unsafeCast(this));
    }
  }

  private boolean injected = false;

  @Override 
  public void onCreate() {
    // Fields are filled before Application.onCreate runs.
    injectIfNeeded();
    super.onCreate();
  }
}
