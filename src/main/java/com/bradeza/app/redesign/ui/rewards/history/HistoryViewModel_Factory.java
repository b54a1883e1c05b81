/*
 * Builds HistoryViewModel instances from five javax.inject providers held in fields. The
 * constructor or create stores the providers. Each get() call then pulls one value from every
 * provider and passes them to newInstance, which calls the HistoryViewModel constructor. Nothing
 * is cached, so every get() returns a new view model and asks each provider again.
 */
package com.bradeza.app.redesign.ui.rewards.history;

import com.bradeza.analytics.Analytics;
import com.bradeza.app.redesign.domain.repository.IAvailableRewardsRepository;
import com.bradeza.app.redesign.domain.repository.INetworkConnection;
import com.bradeza.app.redesign.domain.repository.IRewardsRepository;
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class HistoryViewModel_Factory implements Factory {
  /**
   * The five provider fields are set once by the constructor and are only read afterwards, in
   * get().
   */
  private Provider<IRewardsRepository> rewardsRepositoryProvider;

  private Provider<IUpdatePointsRepository> updatePointsRepositoryProvider;

  private Provider<IAvailableRewardsRepository> availableRewardsRepositoryProvider;

  private Provider<INetworkConnection> networkConnectionProvider;

  private Provider<Analytics> analyticsProvider;

  public HistoryViewModel_Factory(Provider<IRewardsRepository> rewardsRepositoryProvider, Provider<IUpdatePointsRepository> updatePointsRepositoryProvider, Provider<IAvailableRewardsRepository> availableRewardsRepositoryProvider, Provider<INetworkConnection> networkConnectionProvider, Provider<Analytics> analyticsProvider) {
    this.rewardsRepositoryProvider = rewardsRepositoryProvider;
    this.updatePointsRepositoryProvider = updatePointsRepositoryProvider;
    this.availableRewardsRepositoryProvider = availableRewardsRepositoryProvider;
    this.networkConnectionProvider = networkConnectionProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Static alternative to the constructor, with the same parameters in the same order; it returns
   * a new factory on every call.
   */
  public static HistoryViewModel_Factory create(Provider<IRewardsRepository> rewardsRepositoryProvider, Provider<IUpdatePointsRepository> updatePointsRepositoryProvider, Provider<IAvailableRewardsRepository> availableRewardsRepositoryProvider, Provider<INetworkConnection> networkConnectionProvider, Provider<Analytics> analyticsProvider) {
    return new HistoryViewModel_Factory(rewardsRepositoryProvider, updatePointsRepositoryProvider, availableRewardsRepositoryProvider, networkConnectionProvider, analyticsProvider);
  }

  @Override
  public HistoryViewModel get() {
    // Provider values are fetched left to right, in the order newInstance expects; if a provider
    // throws, the call stops before any view model is built.
    return newInstance(rewardsRepositoryProvider.get(), updatePointsRepositoryProvider.get(), availableRewardsRepositoryProvider.get(), networkConnectionProvider.get(), analyticsProvider.get());
  }

  /**
   * Builds the view model directly from dependencies that are already at hand, without going
   * through the providers.
   */
  public static HistoryViewModel newInstance(IRewardsRepository rewardsRepository,
      IUpdatePointsRepository updatePointsRepository, IAvailableRewardsRepository availableRewardsRepository,
      INetworkConnection networkConnection, Analytics analytics) {
    return new HistoryViewModel(rewardsRepository, updatePointsRepository, availableRewardsRepository, networkConnection, analytics);
  }
}
