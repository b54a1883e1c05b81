/*
 * Builds RewardsRepository objects from the network API and an UpdatePointsRepository, requested
 * as the concrete class rather than an interface. get() asks the API provider and then the points
 * provider, and newInstance() passes both to the constructor; a throw from the first provider
 * means the second is never queried.
 */
package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.CPApi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RewardsRepository_Factory implements Factory<RewardsRepository> {
  private Provider<CPApi> apiProvider;

  private Provider<UpdatePointsRepository> updatePointsRepositoryProvider;

  public RewardsRepository_Factory(Provider<CPApi> apiProvider, Provider<UpdatePointsRepository> updatePointsRepositoryProvider) {
    this.apiProvider = apiProvider;
    this.updatePointsRepositoryProvider = updatePointsRepositoryProvider;
  }

  public static RewardsRepository_Factory create(Provider<CPApi> apiProvider, Provider<UpdatePointsRepository> updatePointsRepositoryProvider) {
    return new RewardsRepository_Factory(apiProvider, updatePointsRepositoryProvider);
  }

  @Override
  public RewardsRepository get() {
    return newInstance(apiProvider.get(), updatePointsRepositoryProvider.get());
  }

  public static RewardsRepository newInstance(CPApi api,
      UpdatePointsRepository updatePointsRepository) {
    return new RewardsRepository(api, updatePointsRepository);
  }
}
