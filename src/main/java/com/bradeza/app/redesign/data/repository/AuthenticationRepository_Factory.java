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

import t6.d_2;

/**
 * Builds an AuthenticationRepository from ten injected dependencies. Each get call resolves every
 * provider again, so whether instances are shared is decided by the bindings behind the providers,
 * not here.
 */
public final class AuthenticationRepository_Factory implements d_2<AuthenticationRepository> {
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

  @Override
  public AuthenticationRepository get() {
    // Arguments follow the constructor's exact order. All ten types differ, so a reordering fails
    // to compile rather than miswiring.
    return newInstance(apiProvider.get(), playerInfoDaoProvider.get(), userAccountDaoProvider.get(), userPreferencesDaoProvider.get(), userAccountRepositoryProvider.get(), m2mRepositoryProvider.get(), analyticsProvider.get(), updatePointsRepositoryProvider.get(), userPreferencesRepositoryProvider.get(), contextProvider.get());
  }

  /**
   * Lets callers that already hold the dependencies build the repository without going through the
   * providers.
   */
  public static AuthenticationRepository newInstance(CPApi api, PlayerInfoDao playerInfoDao,
      UserAccountDao userAccountDao, UserPreferencesDao userPreferencesDao,
      IUserAccountRepository userAccountRepository, IM2mRepository m2mRepository,
      Analytics analytics, UpdatePointsRepository updatePointsRepository,
      IUserPreferencesRepository userPreferencesRepository, Context context) {
    return new AuthenticationRepository(api, playerInfoDao, userAccountDao, userPreferencesDao, userAccountRepository, m2mRepository, analytics, updatePointsRepository, userPreferencesRepository, context);
  }
}
