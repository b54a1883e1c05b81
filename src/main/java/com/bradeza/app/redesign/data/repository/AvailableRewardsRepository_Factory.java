/*
 * Supplies AvailableRewardsRepository instances built around the network API: get() fetches the
 * API from the stored provider and hands it to newInstance(), which calls the constructor, and
 * newInstance() can also be used directly with an API object.
 */
package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.CPApi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AvailableRewardsRepository_Factory implements Factory<AvailableRewardsRepository> {
  private Provider<CPApi> apiProvider;

  public AvailableRewardsRepository_Factory(Provider<CPApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static AvailableRewardsRepository_Factory create(Provider<CPApi> apiProvider) {
    return new AvailableRewardsRepository_Factory(apiProvider);
  }

  @Override
  public AvailableRewardsRepository get() {
    return newInstance(apiProvider.get());
  }

  public static AvailableRewardsRepository newInstance(CPApi api) {
    return new AvailableRewardsRepository(api);
  }
}
