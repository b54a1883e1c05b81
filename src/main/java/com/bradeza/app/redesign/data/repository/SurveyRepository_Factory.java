/*
 * Builds SurveyRepository objects from the BitBurstApi client, not CPApi, and the concrete
 * UpdatePointsRepository. Both providers are stored at construction and resolved in get(), the API
 * first; newInstance() then calls the constructor with the two values and can be used directly
 * when they are already at hand.
 */
package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.BitBurstApi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SurveyRepository_Factory implements Factory<SurveyRepository> {
  private Provider<BitBurstApi> bitBurstApiProvider;

  private Provider<UpdatePointsRepository> updatePointsRepositoryProvider;

  public SurveyRepository_Factory(Provider<BitBurstApi> bitBurstApiProvider, Provider<UpdatePointsRepository> updatePointsRepositoryProvider) {
    this.bitBurstApiProvider = bitBurstApiProvider;
    this.updatePointsRepositoryProvider = updatePointsRepositoryProvider;
  }

  public static SurveyRepository_Factory create(Provider<BitBurstApi> bitBurstApiProvider, Provider<UpdatePointsRepository> updatePointsRepositoryProvider) {
    return new SurveyRepository_Factory(bitBurstApiProvider, updatePointsRepositoryProvider);
  }

  @Override
  public SurveyRepository get() {
    return newInstance(bitBurstApiProvider.get(), updatePointsRepositoryProvider.get());
  }

  public static SurveyRepository newInstance(BitBurstApi bitBurstApi,
      UpdatePointsRepository updatePointsRepository) {
    return new SurveyRepository(bitBurstApi, updatePointsRepository);
  }
}
