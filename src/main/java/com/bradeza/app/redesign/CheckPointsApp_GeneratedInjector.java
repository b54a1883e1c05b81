/*
 * Declares the single inject method that a component uses to fill a CheckPointsApp's fields.
 */
package com.bradeza.app.redesign;

public interface CheckPointsApp_GeneratedInjector {
  void inject(CheckPointsApp checkPointsApp);
}
