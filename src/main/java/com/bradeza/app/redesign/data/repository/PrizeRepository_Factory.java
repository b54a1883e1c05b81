package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.CPApi;

import javax.inject.Provider;

import t6.d_2;

/**
 * Each get call builds a new PrizeRepository from the provided CPApi.
 */
public final class PrizeRepository_Factory implements d_2<PrizeRepository> {
  private Provider<CPApi> apiProvider;

  @Override
  public PrizeRepository get() {
    return newInstance(apiProvider.get());
  }

  public static PrizeRepository newInstance(CPApi api) {
    return new PrizeRepository(api);
  }
}
