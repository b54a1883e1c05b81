package com.bradeza.app.redesign.ui.changePassword;

import com.bradeza.app.redesign.domain.repository.IUserAccountRepository;

import javax.inject.Provider;

import t6.d_2;

/**
 * Builds a ChangePasswordViewModel from the account repository its provider returns.
 */
public final class ChangePasswordViewModel_Factory implements d_2<ChangePasswordViewModel> {
  private Provider<IUserAccountRepository> repositoryProvider;

  @Override
  public ChangePasswordViewModel get() {
    // The provider is asked on every call, so each get() yields a new view model.
    return newInstance(repositoryProvider.get());
  }

  public static ChangePasswordViewModel newInstance(IUserAccountRepository repository) {
    return new ChangePasswordViewModel(repository);
  }
}
