package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.BitBurstApi;

import javax.inject.Provider;

import t6.d_2;

/**
 * Uses BitBurstApi rather than CPApi, plus the concrete UpdatePointsRepository. Both are fetched
 * on every get call.
 */
public final class SurveyRepository_Factory implements d_2<SurveyRepository> {
  private Provider<BitBurstApi> bitBurstApiProvider;

  private Provider<UpdatePointsRepository> updatePointsRepositoryProvider;

  @Override
  public SurveyRepository get() {
    return newInstance(bitBurstApiProvider.get(), updatePointsRepositoryProvider.get());
  }

  public static SurveyRepository newInstance(BitBurstApi bitBurstApi,
      UpdatePointsRepository updatePointsRepository) {
    return new SurveyRepository(bitBurstApi, updatePointsRepository);
  }
}
