/*
 * Builds AvailableRewardsViewModel objects for Dagger from four dependencies: a rewards
 * repository, an update-points repository, an available-rewards repository and Analytics. One
 * Provider per dependency is stored by the constructor (or by create(), which just calls it), and
 * get() resolves all four and passes them to newInstance in that same order. Every get() makes a
 * new view model, while sharing of the dependencies is left to the providers.
 */
package com.bradeza.app.redesign.ui.rewards.available;

import com.bradeza.analytics.Analytics;
import com.bradeza.app.redesign.domain.repository.IAvailableRewardsRepository;
import com.bradeza.app.redesign.domain.repository.IRewardsRepository;
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AvailableRewardsViewModel_Factory implements Factory<AvailableRewardsViewModel> {
  private Provider<IRewardsRepository> rewardsRepositoryProvider;

  private Provider<IUpdatePointsRepository> updatePointsRepositoryProvider;

  private Provider<IAvailableRewardsRepository> availableRewardsRepositoryProvider;

  private Provider<Analytics> analyticsProvider;

  public AvailableRewardsViewModel_Factory(Provider<IRewardsRepository> rewardsRepositoryProvider, Provider<IUpdatePointsRepository> updatePointsRepositoryProvider, Provider<IAvailableRewardsRepository> availableRewardsRepositoryProvider, Provider<Analytics> analyticsProvider) {
    this.rewardsRepositoryProvider = rewardsRepositoryProvider;
    this.updatePointsRepositoryProvider = updatePointsRepositoryProvider;
    this.availableRewardsRepositoryProvider = availableRewardsRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static AvailableRewardsViewModel_Factory create(Provider<IRewardsRepository> rewardsRepositoryProvider, Provider<IUpdatePointsRepository> updatePointsRepositoryProvider, Provider<IAvailableRewardsRepository> availableRewardsRepositoryProvider, Provider<Analytics> analyticsProvider) {
    return new AvailableRewardsViewModel_Factory(rewardsRepositoryProvider, updatePointsRepositoryProvider, availableRewardsRepositoryProvider, analyticsProvider);
  }

  @Override
  public AvailableRewardsViewModel get() {
    // The rewards and update-points providers are called before the available-rewards one; Java
    // evaluates the arguments left to right, so a provider that throws stops the later ones from
    // being asked.
    return newInstance(rewardsRepositoryProvider.get(), updatePointsRepositoryProvider.get(), availableRewardsRepositoryProvider.get(), analyticsProvider.get());
  }

  /**
   * Public static entry point for constructing the view model from dependencies already in hand,
   * without any Provider.
   */
  public static AvailableRewardsViewModel newInstance(IRewardsRepository rewardsRepository,
      IUpdatePointsRepository updatePointsRepository,
      IAvailableRewardsRepository availableRewardsRepository, Analytics analytics) {
    return new AvailableRewardsViewModel(rewardsRepository, updatePointsRepository, availableRewardsRepository, analytics);
  }
}
