/*
 * Builds UpdateInformationViewModel instances from two providers, one for the user-account
 * repository and one for the user-preferences repository. get() pulls a fresh value from each
 * provider on every call and passes them through newInstance to the view model constructor.
 * Nothing is kept between calls except the providers themselves.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review;

import com.bradeza.app.redesign.domain.repository.IUserAccountRepository;
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UpdateInformationViewModel_Factory implements Factory {
  private Provider<IUserAccountRepository> userAccountRepositoryProvider;

  private Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider;

  public UpdateInformationViewModel_Factory(Provider<IUserAccountRepository> userAccountRepositoryProvider, Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider) {
    this.userAccountRepositoryProvider = userAccountRepositoryProvider;
    this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
  }

  /**
   * Static entry point that is equivalent to the constructor.
   */
  public static UpdateInformationViewModel_Factory create(Provider<IUserAccountRepository> userAccountRepositoryProvider, Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider) {
    return new UpdateInformationViewModel_Factory(userAccountRepositoryProvider, userPreferencesRepositoryProvider);
  }

  @Override
  public UpdateInformationViewModel get() {
    // The account provider is asked first and the preferences provider second; if the first
    // throws, the second is never asked.
    return newInstance(userAccountRepositoryProvider.get(), userPreferencesRepositoryProvider.get());
  }

  public static UpdateInformationViewModel newInstance(IUserAccountRepository userAccountRepository,
      IUserPreferencesRepository userPreferencesRepository) {
    return new UpdateInformationViewModel(userAccountRepository, userPreferencesRepository);
  }
}
