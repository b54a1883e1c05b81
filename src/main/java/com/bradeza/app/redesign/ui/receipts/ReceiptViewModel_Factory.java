/*
 * Produces ReceiptViewModel objects for Dagger from an update-points repository and a user
 * preferences repository, each held behind its own Provider. get() resolves both providers and
 * passes the results to newInstance, which constructs the view model; create() is a static alias
 * for the constructor.
 */
package com.bradeza.app.redesign.ui.receipts;

import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository;
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ReceiptViewModel_Factory implements Factory<ReceiptViewModel> {
  private Provider<IUpdatePointsRepository> updatePointsRepositoryProvider;

  private Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider;

  public ReceiptViewModel_Factory(Provider<IUpdatePointsRepository> updatePointsRepositoryProvider, Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider) {
    this.updatePointsRepositoryProvider = updatePointsRepositoryProvider;
    this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
  }

  public static ReceiptViewModel_Factory create(Provider<IUpdatePointsRepository> updatePointsRepositoryProvider, Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider) {
    return new ReceiptViewModel_Factory(updatePointsRepositoryProvider, userPreferencesRepositoryProvider);
  }

  @Override
  public ReceiptViewModel get() {
    // The update-points provider is asked first because Java evaluates arguments left to right; a
    // failure in either provider propagates out of get() and no view model is built.
    return newInstance(updatePointsRepositoryProvider.get(), userPreferencesRepositoryProvider.get());
  }

  public static ReceiptViewModel newInstance(IUpdatePointsRepository updatePointsRepository,
      IUserPreferencesRepository userPreferencesRepository) {
    return new ReceiptViewModel(updatePointsRepository, userPreferencesRepository);
  }
}
