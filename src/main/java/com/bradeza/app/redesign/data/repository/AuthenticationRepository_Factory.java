/*
 * Builds AuthenticationRepository objects from ten injected dependencies: the network API, three
 * local data-access objects, three repository interfaces, analytics, the points-update repository
 * and an Android Context. The constructor or create() only stores the providers. Each get() then
 * asks every provider for a value and passes the results through newInstance(), which calls the
 * repository constructor. newInstance() can also be called directly with ready values, skipping
 * the providers. The field and parameter order is the same in every method and matches the
 * repository constructor.
 */
package com.bradeza.app.redesign.data.repository;

import android.content.Context;

import com.bradeza.analytics.Analytics;
import com.bradeza.app.network.CPApi;
import com.bradeza.app.redesign.data.local.PlayerInfoDao;
import com.bradeza.app.redesign.data.local.UserAccountDao;
import com.bradeza.app.redesign.data.local.UserPreferencesDao;
import com.bradeza.app.redesign.domain.repository.IM2mRepository;
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository;
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AuthenticationRepository_Factory implements Factory<AuthenticationRepository> {
  /**
   * Providers are held instead of values, so nothing is fetched until get() runs and each get()
   * fetches afresh; a dependency can therefore come into being later than this factory.
   */
  private Provider<CPApi> apiProvider;

  private Provider<PlayerInfoDao> playerInfoDaoProvider;

  private Provider<UserAccountDao> userAccountDaoProvider;

  private Provider<UserPreferencesDao> userPreferencesDaoProvider;

  private Provider<IUserAccountRepository> userAccountRepositoryProvider;

  private Provider<IM2mRepository> m2mRepositoryProvider;

  private Provider<Analytics> analyticsProvider;

  private Provider<UpdatePointsRepository> updatePointsRepositoryProvider;

  private Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider;

  private Provider<Context> contextProvider;

  /**
   * Only stores the ten providers and calls none of them, so building the factory cannot fail
   * because a dependency is missing or throws.
   */
  public AuthenticationRepository_Factory(Provider<CPApi> apiProvider, Provider<PlayerInfoDao> playerInfoDaoProvider, Provider<UserAccountDao> userAccountDaoProvider, Provider<UserPreferencesDao> userPreferencesDaoProvider, Provider<IUserAccountRepository> userAccountRepositoryProvider, Provider<IM2mRepository> m2mRepositoryProvider, Provider<Analytics> analyticsProvider, Provider<UpdatePointsRepository> updatePointsRepositoryProvider, Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider, Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.playerInfoDaoProvider = playerInfoDaoProvider;
    this.userAccountDaoProvider = userAccountDaoProvider;
    this.userPreferencesDaoProvider = userPreferencesDaoProvider;
    this.userAccountRepositoryProvider = userAccountRepositoryProvider;
    this.m2mRepositoryProvider = m2mRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.updatePointsRepositoryProvider = updatePointsRepositoryProvider;
    this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Static equivalent of the constructor, taking the providers in the same order.
   */
  public static AuthenticationRepository_Factory create(Provider<CPApi> apiProvider, Provider<PlayerInfoDao> playerInfoDaoProvider, Provider<UserAccountDao> userAccountDaoProvider, Provider<UserPreferencesDao> userPreferencesDaoProvider, Provider<IUserAccountRepository> userAccountRepositoryProvider, Provider<IM2mRepository> m2mRepositoryProvider, Provider<Analytics> analyticsProvider, Provider<UpdatePointsRepository> updatePointsRepositoryProvider, Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider, Provider<Context> contextProvider) {
    return new AuthenticationRepository_Factory(apiProvider, playerInfoDaoProvider, userAccountDaoProvider, userPreferencesDaoProvider, userAccountRepositoryProvider, m2mRepositoryProvider, analyticsProvider, updatePointsRepositoryProvider, userPreferencesRepositoryProvider, contextProvider);
  }

  @Override
  public AuthenticationRepository get() {
    // Arguments are evaluated left to right, so apiProvider is asked first and contextProvider
    // last; if any get() throws, the later providers are not called and no repository is made.
    // Each call returns a new AuthenticationRepository, while whether its dependencies are shared
    // depends on what the providers return.
    return newInstance(apiProvider.get(), playerInfoDaoProvider.get(), userAccountDaoProvider.get(), userPreferencesDaoProvider.get(), userAccountRepositoryProvider.get(), m2mRepositoryProvider.get(), analyticsProvider.get(), updatePointsRepositoryProvider.get(), userPreferencesRepositoryProvider.get(), contextProvider.get());
  }

  /**
   * Direct construction path for callers that already hold the dependencies; the ten parameters
   * have different declared types, so passing them in the wrong order fails to compile unless two
   * of those types are assignable to each other.
   */
  public static AuthenticationRepository newInstance(CPApi api, PlayerInfoDao playerInfoDao,
      UserAccountDao userAccountDao, UserPreferencesDao userPreferencesDao,
      IUserAccountRepository userAccountRepository, IM2mRepository m2mRepository,
      Analytics analytics, UpdatePointsRepository updatePointsRepository,
      IUserPreferencesRepository userPreferencesRepository, Context context) {
    return new AuthenticationRepository(api, playerInfoDao, userAccountDao, userPreferencesDao, userAccountRepository, m2mRepository, analytics, updatePointsRepository, userPreferencesRepository, context);
  }
}
