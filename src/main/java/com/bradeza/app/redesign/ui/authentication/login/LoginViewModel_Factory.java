/*
 * Builds LoginViewModel instances from five dependency providers. The providers are stored at
 * construction time and are only called inside get(), one call each per view model, in constructor
 * order. Nothing is cached, so every get() returns a new LoginViewModel. newInstance gives a
 * direct path for callers that already hold the dependencies.
 */
package com.bradeza.app.redesign.ui.authentication.login;

import com.bradeza.analytics.Analytics;
import com.bradeza.app.redesign.data.repository.UpdatePointsRepository;
import com.bradeza.app.redesign.domain.repository.IAuthenticationRepository;
import com.bradeza.app.redesign.domain.repository.INetworkConnection;
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private Provider<IAuthenticationRepository> authenticationRepository;

  private Provider<INetworkConnection> networkConnection;

  private Provider<Analytics> analytics;

  /**
   * This provider is typed with the concrete UpdatePointsRepository class, not an interface, so
   * only a binding of that exact class can satisfy it.
   */
  private Provider<UpdatePointsRepository> updatePointsRepository;

  private Provider<IUserAccountRepository> userAccountRepository;

  public LoginViewModel_Factory(Provider<IAuthenticationRepository> authenticationRepository, Provider<INetworkConnection> networkConnection, Provider<Analytics> analytics, Provider<UpdatePointsRepository> updatePointsRepository, Provider<IUserAccountRepository> userAccountRepository) {
    this.authenticationRepository = authenticationRepository;
    this.networkConnection = networkConnection;
    this.analytics = analytics;
    this.updatePointsRepository = updatePointsRepository;
    this.userAccountRepository = userAccountRepository;
  }

  public static LoginViewModel_Factory create(Provider<IAuthenticationRepository> authenticationRepository, Provider<INetworkConnection> networkConnection, Provider<Analytics> analytics, Provider<UpdatePointsRepository> updatePointsRepository, Provider<IUserAccountRepository> userAccountRepository) {
    return new LoginViewModel_Factory(authenticationRepository, networkConnection, analytics, updatePointsRepository, userAccountRepository);
  }

  @Override
  public LoginViewModel get() {
    // A provider that throws stops the call before the later providers run, and no view model is
    // returned.
    return newInstance(authenticationRepository.get(), networkConnection.get(), analytics.get(), updatePointsRepository.get(), userAccountRepository.get());
  }

  /**
   * Forwards its arguments unchanged to the LoginViewModel constructor, with no provider involved.
   */
  public static LoginViewModel newInstance(IAuthenticationRepository authenticationRepository,
      INetworkConnection networkConnection, Analytics analytics,
      UpdatePointsRepository updatePointsRepository,
      IUserAccountRepository userAccountRepository) {
    return new LoginViewModel(authenticationRepository, networkConnection, analytics, updatePointsRepository, userAccountRepository);
  }
}
