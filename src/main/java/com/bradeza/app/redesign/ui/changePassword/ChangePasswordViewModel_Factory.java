/*
 * Builds ChangePasswordViewModel objects for Dagger: the factory holds a Provider for the user
 * account repository, and each get() asks it for a repository and passes that to the view model
 * constructor.
 */
package com.bradeza.app.redesign.ui.changePassword;

import com.bradeza.app.redesign.domain.repository.IUserAccountRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ChangePasswordViewModel_Factory implements Factory<ChangePasswordViewModel> {
  private Provider<IUserAccountRepository> repositoryProvider;

  public ChangePasswordViewModel_Factory(Provider<IUserAccountRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static ChangePasswordViewModel_Factory create(Provider<IUserAccountRepository> repositoryProvider) {
    return new ChangePasswordViewModel_Factory(repositoryProvider);
  }

  @Override
  public ChangePasswordViewModel get() {
    // The provider is queried on every call, and newInstance always constructs, so each get()
    // yields a new view model.
    return newInstance(repositoryProvider.get());
  }

  public static ChangePasswordViewModel newInstance(IUserAccountRepository repository) {
    return new ChangePasswordViewModel(repository);
  }
}
