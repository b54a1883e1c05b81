/*
 * Creates ResetPasswordViewModel objects for Dagger: the stored authentication repository Provider
 * is resolved on each get() and the result is passed to the view model constructor via
 * newInstance.
 */
package com.bradeza.app.redesign.ui.resetPassword;

import com.bradeza.app.redesign.domain.repository.IAuthenticationRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ResetPasswordViewModel_Factory implements Factory<ResetPasswordViewModel> {
  /**
   * Set only in the constructor within this class; create() is the static route to that
   * constructor and returns a new factory on every call.
   */
  private Provider<IAuthenticationRepository> authenticationRepositoryProvider;

  public ResetPasswordViewModel_Factory(Provider<IAuthenticationRepository> authenticationRepositoryProvider) {
    this.authenticationRepositoryProvider = authenticationRepositoryProvider;
  }

  public static ResetPasswordViewModel_Factory create(Provider<IAuthenticationRepository> authenticationRepositoryProvider) {
    return new ResetPasswordViewModel_Factory(authenticationRepositoryProvider);
  }

  @Override
  public ResetPasswordViewModel get() {
    return newInstance(authenticationRepositoryProvider.get());
  }

  public static ResetPasswordViewModel newInstance(
      IAuthenticationRepository authenticationRepository) {
    return new ResetPasswordViewModel(authenticationRepository);
  }
}
