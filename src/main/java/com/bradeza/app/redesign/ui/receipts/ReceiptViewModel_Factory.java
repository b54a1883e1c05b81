package com.bradeza.app.redesign.ui.receipts;

import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository;
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository;

import javax.inject.Provider;

import t6.d_2;

/**
 * Builds ReceiptViewModel from a points repository and a user preferences repository.
 */
public final class ReceiptViewModel_Factory implements d_2<ReceiptViewModel> {
  private Provider<IUpdatePointsRepository> updatePointsRepositoryProvider;

  private Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider;

  @Override
  public ReceiptViewModel get() {
    // Both providers are queried on every call, so each get() gives a new view model.
    return newInstance(updatePointsRepositoryProvider.get(), userPreferencesRepositoryProvider.get());
  }

  public static ReceiptViewModel newInstance(IUpdatePointsRepository updatePointsRepository,
      IUserPreferencesRepository userPreferencesRepository) {
    return new ReceiptViewModel(updatePointsRepository, userPreferencesRepository);
  }
}
