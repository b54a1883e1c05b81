package com.bradeza.app.redesign.ui.resetPassword;

import com.bradeza.app.redesign.domain.repository.IAuthenticationRepository;

import javax.inject.Provider;

import t6.d_2;

/**
 * Builds ResetPasswordViewModel from the authentication repository its provider returns.
 */
public final class ResetPasswordViewModel_Factory implements d_2<ResetPasswordViewModel> {
  private Provider<IAuthenticationRepository> authenticationRepositoryProvider;

  @Override
  public ResetPasswordViewModel get() {
    // The provider is queried per call, so each get() creates a new view model.
    return newInstance(authenticationRepositoryProvider.get());
  }

  public static ResetPasswordViewModel newInstance(
      IAuthenticationRepository authenticationRepository) {
    return new ResetPasswordViewModel(authenticationRepository);
  }
}
