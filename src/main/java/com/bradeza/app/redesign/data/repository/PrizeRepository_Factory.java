/*
 * Supplies PrizeRepository objects around the network API; get() reads the stored API provider
 * each time and newInstance() wraps the value in a new repository, so callers that already hold an
 * API can skip the provider.
 */
package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.CPApi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PrizeRepository_Factory implements Factory<PrizeRepository> {
  private Provider<CPApi> apiProvider;

  public PrizeRepository_Factory(Provider<CPApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static PrizeRepository_Factory create(Provider<CPApi> apiProvider) {
    return new PrizeRepository_Factory(apiProvider);
  }

  @Override
  public PrizeRepository get() {
    return newInstance(apiProvider.get());
  }

  public static PrizeRepository newInstance(CPApi api) {
    return new PrizeRepository(api);
  }
}
