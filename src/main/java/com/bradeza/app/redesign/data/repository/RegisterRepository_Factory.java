/*
 * Assembles RegisterRepository objects from five dependencies: the network API, the player info
 * data-access object, and the user account, M2m and user preferences repository interfaces.
 * Construction only saves the providers; get() resolves them in the declared order and forwards
 * the values to newInstance(), which runs the repository constructor. The three repositories are
 * requested by interface type, so the provider bindings decide which implementation each one
 * returns.
 */
package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.CPApi;
import com.bradeza.app.redesign.data.local.PlayerInfoDao;
import com.bradeza.app.redesign.domain.repository.IM2mRepository;
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository;
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RegisterRepository_Factory implements Factory<RegisterRepository> {
  private Provider<CPApi> apiProvider;

  private Provider<PlayerInfoDao> playerInfoDaoProvider;

  private Provider<IUserAccountRepository> userAccountRepositoryProvider;

  private Provider<IM2mRepository> m2mRepositoryProvider;

  private Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider;

  /**
   * No provider is called here; a dependency that is not yet available causes no error until get()
   * runs.
   */
  public RegisterRepository_Factory(Provider<CPApi> apiProvider, Provider<PlayerInfoDao> playerInfoDaoProvider, Provider<IUserAccountRepository> userAccountRepositoryProvider, Provider<IM2mRepository> m2mRepositoryProvider, Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider) {
    this.apiProvider = apiProvider;
    this.playerInfoDaoProvider = playerInfoDaoProvider;
    this.userAccountRepositoryProvider = userAccountRepositoryProvider;
    this.m2mRepositoryProvider = m2mRepositoryProvider;
    this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
  }

  public static RegisterRepository_Factory create(Provider<CPApi> apiProvider, Provider<PlayerInfoDao> playerInfoDaoProvider, Provider<IUserAccountRepository> userAccountRepositoryProvider, Provider<IM2mRepository> m2mRepositoryProvider, Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider) {
    return new RegisterRepository_Factory(apiProvider, playerInfoDaoProvider, userAccountRepositoryProvider, m2mRepositoryProvider, userPreferencesRepositoryProvider);
  }

  @Override
  public RegisterRepository get() {
    // Providers are asked left to right, starting with apiProvider; an exception from one stops
    // the rest, and each successful call gives a new RegisterRepository.
    return newInstance(apiProvider.get(), playerInfoDaoProvider.get(), userAccountRepositoryProvider.get(), m2mRepositoryProvider.get(), userPreferencesRepositoryProvider.get());
  }

  /**
   * Parameter order matches the field order used by get(); if the repository constructor changes,
   * both this call and get() must be updated together.
   */
  public static RegisterRepository newInstance(CPApi api, PlayerInfoDao playerInfoDao,
      IUserAccountRepository userAccountRepository, IM2mRepository m2mRepository,
      IUserPreferencesRepository userPreferencesRepository) {
    return new RegisterRepository(api, playerInfoDao, userAccountRepository, m2mRepository, userPreferencesRepository);
  }
}
