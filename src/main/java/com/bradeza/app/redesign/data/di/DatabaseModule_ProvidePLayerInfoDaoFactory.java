/*
 * Supplies a PlayerInfoDao. get() resolves databaseProvider first and then passes that AppDatabase
 * to the module's providePlayerInfoDao, so opening or building the database happens before the DAO
 * is requested. A null result is rejected with a NullPointerException, and no DAO is cached in
 * this class.
 */
package com.bradeza.app.redesign.data.di;

import com.bradeza.app.redesign.data.local.AppDatabase;
import com.bradeza.app.redesign.data.local.PlayerInfoDao;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseModule_ProvidePLayerInfoDaoFactory implements Factory<PlayerInfoDao> {
  private DatabaseModule module;

  private Provider<AppDatabase> databaseProvider;

  public DatabaseModule_ProvidePLayerInfoDaoFactory(DatabaseModule module, Provider<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static DatabaseModule_ProvidePLayerInfoDaoFactory create(DatabaseModule module, Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvidePLayerInfoDaoFactory(module, databaseProvider);
  }

  @Override
  public PlayerInfoDao get() {
    // databaseProvider is resolved again on each get(); this class does not store the AppDatabase
    // it receives.
    return proxyProvidePlayerInfoDao(module, databaseProvider.get());
  }

  public static PlayerInfoDao proxyProvidePlayerInfoDao(DatabaseModule instance,
      AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.providePlayerInfoDao(database));
  }
}
