package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.CPApi;

import javax.inject.Provider;

import t6.d_2;

/**
 * Each get call builds a new BonusCodeRepository around the CPApi the provider returns.
 */
public final class BonusCodeRepository_Factory implements d_2<BonusCodeRepository> {
  private Provider<CPApi> apiProvider;

  @Override
  public BonusCodeRepository get() {
    return newInstance(apiProvider.get());
  }

  public static BonusCodeRepository newInstance(CPApi api) {
    return new BonusCodeRepository(api);
  }
}
