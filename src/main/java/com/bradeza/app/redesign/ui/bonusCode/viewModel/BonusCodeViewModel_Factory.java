/*
 * Builds BonusCodeViewModel instances from three providers. Each get() call takes one value from
 * each provider, in constructor order, and returns a new view model. Nothing is cached, and
 * newInstance skips the providers when the caller already holds the dependencies.
 */
package com.bradeza.app.redesign.ui.bonusCode.viewModel;

import com.bradeza.analytics.Analytics;
import com.bradeza.app.redesign.domain.repository.IBonusCodeRepository;
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class BonusCodeViewModel_Factory implements Factory<BonusCodeViewModel> {
  private Provider<IBonusCodeRepository> bonusCodeRepository;

  private Provider<IUserPreferencesRepository> userPreferencesRepository;

  private Provider<Analytics> analytics;

  /**
   * Only stores the providers. A null provider throws a NullPointerException later, inside get().
   */
  public BonusCodeViewModel_Factory(Provider<IBonusCodeRepository> bonusCodeRepository, Provider<IUserPreferencesRepository> userPreferencesRepository, Provider<Analytics> analytics) {
    this.bonusCodeRepository = bonusCodeRepository;
    this.userPreferencesRepository = userPreferencesRepository;
    this.analytics = analytics;
  }

  public static BonusCodeViewModel_Factory create(Provider<IBonusCodeRepository> bonusCodeRepository, Provider<IUserPreferencesRepository> userPreferencesRepository, Provider<Analytics> analytics) {
    return new BonusCodeViewModel_Factory(bonusCodeRepository, userPreferencesRepository, analytics);
  }

  @Override
  public BonusCodeViewModel get() {
    return newInstance(bonusCodeRepository.get(), userPreferencesRepository.get(), analytics.get());
  }

  public static BonusCodeViewModel newInstance(IBonusCodeRepository bonusCodeRepository,
      IUserPreferencesRepository userPreferencesRepository, Analytics analytics) {
    return new BonusCodeViewModel(bonusCodeRepository, userPreferencesRepository, analytics);
  }
}
