/*
 * Supplies a UserPreferencesDao. get() resolves databaseProvider and passes the database to the
 * module's provideUserPreferencesDao. A null result becomes a NullPointerException instead of
 * being injected. Nothing is stored between calls, so each get() repeats both the provider lookup
 * and the module call.
 */
package com.bradeza.app.redesign.data.di;

import com.bradeza.app.redesign.data.local.AppDatabase;
import com.bradeza.app.redesign.data.local.UserPreferencesDao;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseModule_ProvideUserPreferencesDaoFactory implements Factory<UserPreferencesDao> {
  private DatabaseModule module;

  private Provider<AppDatabase> databaseProvider;

  public DatabaseModule_ProvideUserPreferencesDaoFactory(DatabaseModule module, Provider<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static DatabaseModule_ProvideUserPreferencesDaoFactory create(DatabaseModule module, Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideUserPreferencesDaoFactory(module, databaseProvider);
  }

  @Override
  public UserPreferencesDao get() {
    return proxyProvideUserPreferencesDao(module, databaseProvider.get());
  }

  public static UserPreferencesDao proxyProvideUserPreferencesDao(DatabaseModule instance,
      AppDatabase database) {
    // The static helper lets code that already holds the module and database get the checked DAO
    // without building a factory.
    return Preconditions.checkNotNullFromProvides(instance.provideUserPreferencesDao(database));
  }
}
