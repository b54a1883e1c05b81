/*
 * Supplies a CheckPointsPreferences instance. get() asks contextProvider for a Context on every
 * call and passes it to the module's provideCheckPointsPreferences, and a null result is rejected
 * with a NullPointerException. Nothing is cached here, so repeated get() calls each reach the
 * module method again.
 */
package com.bradeza.app.redesign.data.di;

import android.content.Context;

import com.bradeza.app.CheckPointsPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseModule_ProvideCheckPointsPreferencesFactory implements Factory<CheckPointsPreferences> {
  private DatabaseModule module;

  private Provider<Context> contextProvider;

  public DatabaseModule_ProvideCheckPointsPreferencesFactory(DatabaseModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DatabaseModule_ProvideCheckPointsPreferencesFactory create(DatabaseModule module, Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideCheckPointsPreferencesFactory(module, contextProvider);
  }

  @Override
  public CheckPointsPreferences get() {
    return proxyProvideCheckPointsPreferences(module, contextProvider.get());
  }

  /**
   * The static form takes the module and Context directly, so a caller that already holds both can
   * skip the provider.
   */
  public static CheckPointsPreferences proxyProvideCheckPointsPreferences(
      DatabaseModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideCheckPointsPreferences(context));
  }
}
