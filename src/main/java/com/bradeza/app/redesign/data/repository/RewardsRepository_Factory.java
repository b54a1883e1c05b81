package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.CPApi;

import javax.inject.Provider;

import t6.d_2;

/**
 * Takes UpdatePointsRepository as the concrete class rather than an interface, alongside the API.
 * Each get call yields a new RewardsRepository.
 */
public final class RewardsRepository_Factory implements d_2<RewardsRepository> {
  private Provider<CPApi> apiProvider;

  private Provider<UpdatePointsRepository> updatePointsRepositoryProvider;

  @Override
  public RewardsRepository get() {
    return newInstance(apiProvider.get(), updatePointsRepositoryProvider.get());
  }

  public static RewardsRepository newInstance(CPApi api,
      UpdatePointsRepository updatePointsRepository) {
    return new RewardsRepository(api, updatePointsRepository);
  }
}
