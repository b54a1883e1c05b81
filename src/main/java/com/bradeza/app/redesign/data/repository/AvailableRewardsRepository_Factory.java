package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.CPApi;

import javax.inject.Provider;

import t6.d_2;

/**
 * Each get call builds a new AvailableRewardsRepository around the CPApi the provider returns.
 */
public final class AvailableRewardsRepository_Factory implements d_2<AvailableRewardsRepository> {
  private Provider<CPApi> apiProvider;

  @Override
  public AvailableRewardsRepository get() {
    return newInstance(apiProvider.get());
  }

  public static AvailableRewardsRepository newInstance(CPApi api) {
    return new AvailableRewardsRepository(api);
  }
}
