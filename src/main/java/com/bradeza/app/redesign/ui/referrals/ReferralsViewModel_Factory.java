/*
 * Constructs ReferralsViewModel objects for Dagger from an update-points repository, a user
 * preferences repository and an Analytics instance. Each dependency sits behind its own Provider
 * set by the constructor; get() resolves all three on every call and hands them to newInstance, so
 * every call builds a new view model.
 */
package com.bradeza.app.redesign.ui.referrals;

import com.bradeza.analytics.Analytics;
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository;
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ReferralsViewModel_Factory implements Factory<ReferralsViewModel> {
  private Provider<IUpdatePointsRepository> updatePointsRepositoryProvider;

  private Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider;

  private Provider<Analytics> analyticsProvider;

  public ReferralsViewModel_Factory(Provider<IUpdatePointsRepository> updatePointsRepositoryProvider, Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider, Provider<Analytics> analyticsProvider) {
    this.updatePointsRepositoryProvider = updatePointsRepositoryProvider;
    this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static ReferralsViewModel_Factory create(Provider<IUpdatePointsRepository> updatePointsRepositoryProvider, Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider, Provider<Analytics> analyticsProvider) {
    return new ReferralsViewModel_Factory(updatePointsRepositoryProvider, userPreferencesRepositoryProvider, analyticsProvider);
  }

  @Override
  public ReferralsViewModel get() {
    // Arguments are resolved left to right, so if the preferences provider throws, the
    // update-points provider has already been called but analytics has not.
    return newInstance(updatePointsRepositoryProvider.get(), userPreferencesRepositoryProvider.get(), analyticsProvider.get());
  }

  /**
   * Lets callers build the view model directly from dependencies they already hold.
   */
  public static ReferralsViewModel newInstance(IUpdatePointsRepository updatePointsRepository,
      IUserPreferencesRepository userPreferencesRepository, Analytics analytics) {
    return new ReferralsViewModel(updatePointsRepository, userPreferencesRepository, analytics);
  }
}
