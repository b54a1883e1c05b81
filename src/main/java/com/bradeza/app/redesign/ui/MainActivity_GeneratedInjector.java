/*
 * Declares the single method through which a component injects a MainActivity.
 */
package com.bradeza.app.redesign.ui;

public interface MainActivity_GeneratedInjector {
  void injectActivity(MainActivity mainActivity);
}
