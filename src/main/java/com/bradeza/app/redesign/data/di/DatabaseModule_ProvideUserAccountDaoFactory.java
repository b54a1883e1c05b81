/*
 * Supplies a UserAccountDao. get() first obtains an AppDatabase from databaseProvider and then
 * calls the module's provideUserAccountDao with it. Because the database is fetched before the
 * module call, any failure to build the database surfaces before the DAO step. A null DAO is
 * rejected with a NullPointerException, and this class keeps no result.
 */
package com.bradeza.app.redesign.data.di;

import com.bradeza.app.redesign.data.local.AppDatabase;
import com.bradeza.app.redesign.data.local.UserAccountDao;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseModule_ProvideUserAccountDaoFactory implements Factory<UserAccountDao> {
  private DatabaseModule module;

  private Provider<AppDatabase> databaseProvider;

  public DatabaseModule_ProvideUserAccountDaoFactory(DatabaseModule module, Provider<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static DatabaseModule_ProvideUserAccountDaoFactory create(DatabaseModule module, Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideUserAccountDaoFactory(module, databaseProvider);
  }

  @Override
  public UserAccountDao get() {
    return proxyProvideUserAccountDao(module, databaseProvider.get());
  }

  public static UserAccountDao proxyProvideUserAccountDao(DatabaseModule instance,
      AppDatabase database) {
    // A null return from provideUserAccountDao becomes a NullPointerException here instead of
    // reaching the injected field.
    return Preconditions.checkNotNullFromProvides(instance.provideUserAccountDao(database));
  }
}
