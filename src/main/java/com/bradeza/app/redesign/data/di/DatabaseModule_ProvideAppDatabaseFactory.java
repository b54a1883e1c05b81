/*
 * Supplies an AppDatabase to the dependency graph. get() takes a Context from contextProvider and
 * hands it to the module's provideAppDatabase, and a null result is rejected with a
 * NullPointerException rather than returned. The class keeps no result, so each get() call builds
 * through the module again.
 */
package com.bradeza.app.redesign.data.di;

import android.content.Context;

import com.bradeza.app.redesign.data.local.AppDatabase;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  private DatabaseModule module;

  private Provider<Context> contextProvider;

  public DatabaseModule_ProvideAppDatabaseFactory(DatabaseModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DatabaseModule_ProvideAppDatabaseFactory create(DatabaseModule module, Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideAppDatabaseFactory(module, contextProvider);
  }

  @Override
  public AppDatabase get() {
    return proxyProvideAppDatabase(module, contextProvider.get());
  }

  public static AppDatabase proxyProvideAppDatabase(DatabaseModule instance,
      Context context) {
    // checkNotNullFromProvides throws if provideAppDatabase returns null, so callers of this
    // method never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideAppDatabase(context));
  }
}
