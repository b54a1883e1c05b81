package com.bradeza.app.redesign.ui.bonusCode.viewModel;

import com.bradeza.analytics.Analytics;
import com.bradeza.app.redesign.domain.repository.IBonusCodeRepository;
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository;

import javax.inject.Provider;

import t6.d_2;

public final class BonusCodeViewModel_Factory implements d_2<BonusCodeViewModel> {
  private Provider<IBonusCodeRepository> bonusCodeRepository;

  private Provider<IUserPreferencesRepository> userPreferencesRepository;

  private Provider<Analytics> analytics;

  @Override
  public BonusCodeViewModel get() {
    // Every call reads the three providers and builds a new BonusCodeViewModel.
    return newInstance(bonusCodeRepository.get(), userPreferencesRepository.get(), analytics.get());
  }

  /**
   * Argument order must match BonusCodeViewModel's constructor.
   */
  public static BonusCodeViewModel newInstance(IBonusCodeRepository bonusCodeRepository,
      IUserPreferencesRepository userPreferencesRepository, Analytics analytics) {
    return new BonusCodeViewModel(bonusCodeRepository, userPreferencesRepository, analytics);
  }
}
