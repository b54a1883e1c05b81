/*
 * Builds AccountViewModel instances from eight dependency providers. The constructor or create()
 * only stores the providers. Each get() call asks every provider for a value and passes the
 * results to newInstance, which calls the AccountViewModel constructor. Nothing is cached, so
 * every get() yields a new view model, and the providers alone decide whether its dependencies are
 * fresh or shared. newInstance can also be called directly when the caller already holds the
 * dependencies.
 */
package com.bradeza.app.redesign.ui.account;

import android.content.Context;

import com.bradeza.analytics.Analytics;
import com.bradeza.app.redesign.domain.repository.IAuthenticationRepository;
import com.bradeza.app.redesign.domain.repository.INetworkConnection;
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository;
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository;
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository;
import com.bradeza.app.redesign.ui.onboarding.OnBoardingHelper;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AccountViewModel_Factory implements Factory<AccountViewModel> {
  /**
   * Providers are stored but not called here, so a null provider goes unnoticed until get()
   * dereferences it and throws a NullPointerException.
   */
  private Provider<OnBoardingHelper> onBoardingHelper;

  private Provider<IUserAccountRepository> userAccountRepository;

  private Provider<IAuthenticationRepository> authenticationRepository;

  private Provider<IUpdatePointsRepository> updatePointsRepository;

  private Provider<Context> context;

  private Provider<INetworkConnection> networkConnection;

  private Provider<Analytics> analytics;

  private Provider<IUserPreferencesRepository> userPreferencesRepository;

  public AccountViewModel_Factory(Provider<OnBoardingHelper> onBoardingHelper, Provider<IUserAccountRepository> userAccountRepository, Provider<IAuthenticationRepository> authenticationRepository, Provider<IUpdatePointsRepository> updatePointsRepository, Provider<Context> context, Provider<INetworkConnection> networkConnection, Provider<Analytics> analytics, Provider<IUserPreferencesRepository> userPreferencesRepository) {
    this.onBoardingHelper = onBoardingHelper;
    this.userAccountRepository = userAccountRepository;
    this.authenticationRepository = authenticationRepository;
    this.updatePointsRepository = updatePointsRepository;
    this.context = context;
    this.networkConnection = networkConnection;
    this.analytics = analytics;
    this.userPreferencesRepository = userPreferencesRepository;
  }

  /**
   * Returns a new factory on every call, unlike the key-module factories, which hand out one
   * shared instance.
   */
  public static AccountViewModel_Factory create(Provider<OnBoardingHelper> onBoardingHelper, Provider<IUserAccountRepository> userAccountRepository, Provider<IAuthenticationRepository> authenticationRepository, Provider<IUpdatePointsRepository> updatePointsRepository, Provider<Context> context, Provider<INetworkConnection> networkConnection, Provider<Analytics> analytics, Provider<IUserPreferencesRepository> userPreferencesRepository) {
    return new AccountViewModel_Factory(onBoardingHelper, userAccountRepository, authenticationRepository, updatePointsRepository, context, networkConnection, analytics, userPreferencesRepository);
  }

  @Override
  public AccountViewModel get() {
    return newInstance(onBoardingHelper.get(), userAccountRepository.get(), authenticationRepository.get(), updatePointsRepository.get(), context.get(), networkConnection.get(), analytics.get(), userPreferencesRepository.get());
  }

  /**
   * Skips the providers: the arguments go directly to the AccountViewModel constructor in the same
   * order, so a caller that already holds the dependencies can build a view model.
   */
  public static AccountViewModel newInstance(OnBoardingHelper onBoardingHelper,
      IUserAccountRepository userAccountRepository, IAuthenticationRepository authenticationRepository,
      IUpdatePointsRepository updatePointsRepository, Context context,
      INetworkConnection networkConnection, Analytics analytics,
      IUserPreferencesRepository userPreferencesRepository) {
    return new AccountViewModel(onBoardingHelper, userAccountRepository, authenticationRepository, updatePointsRepository, context, networkConnection, analytics, userPreferencesRepository);
  }
}
