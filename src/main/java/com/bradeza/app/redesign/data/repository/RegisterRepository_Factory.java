package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.CPApi;
import com.bradeza.app.redesign.data.local.PlayerInfoDao;
import com.bradeza.app.redesign.domain.repository.IM2mRepository;
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository;
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository;

import javax.inject.Provider;

import t6.d_2;

/**
 * Builds a RegisterRepository from the API, the player-info DAO and three domain repository
 * interfaces. Because it takes interfaces, the implementations it receives are chosen by whatever
 * feeds these providers.
 */
public final class RegisterRepository_Factory implements d_2<RegisterRepository> {
  private Provider<CPApi> apiProvider;

  private Provider<PlayerInfoDao> playerInfoDaoProvider;

  private Provider<IUserAccountRepository> userAccountRepositoryProvider;

  private Provider<IM2mRepository> m2mRepositoryProvider;

  private Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider;

  @Override
  public RegisterRepository get() {
    // Arguments follow newInstance and the constructor. All five types differ, so a misordering
    // fails to compile.
    return newInstance(apiProvider.get(), playerInfoDaoProvider.get(), userAccountRepositoryProvider.get(), m2mRepositoryProvider.get(), userPreferencesRepositoryProvider.get());
  }

  public static RegisterRepository newInstance(CPApi api, PlayerInfoDao playerInfoDao,
      IUserAccountRepository userAccountRepository, IM2mRepository m2mRepository,
      IUserPreferencesRepository userPreferencesRepository) {
    return new RegisterRepository(api, playerInfoDao, userAccountRepository, m2mRepository, userPreferencesRepository);
  }
}
