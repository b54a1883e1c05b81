/*
 * Creates BonusCodeRepository objects: the stored API provider is queried on each get(), and the
 * result goes to newInstance(), which constructs a new repository every time it is called.
 */
package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.CPApi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class BonusCodeRepository_Factory implements Factory<BonusCodeRepository> {
  private Provider<CPApi> apiProvider;

  public BonusCodeRepository_Factory(Provider<CPApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static BonusCodeRepository_Factory create(Provider<CPApi> apiProvider) {
    return new BonusCodeRepository_Factory(apiProvider);
  }

  @Override
  public BonusCodeRepository get() {
    return newInstance(apiProvider.get());
  }

  public static BonusCodeRepository newInstance(CPApi api) {
    return new BonusCodeRepository(api);
  }
}
