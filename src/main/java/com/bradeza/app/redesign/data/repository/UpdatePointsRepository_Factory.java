/*
 * Assembles UpdatePointsRepository objects from the network API, the player info data-access
 * object, the user account repository interface and a CheckpointsEvents object. Providers are only
 * stored at construction; each get() resolves all four in declaration order and hands them to
 * newInstance(), which calls the constructor. The authentication, rewards and survey factories
 * each take a provider of this concrete type.
 */
package com.bradeza.app.redesign.data.repository;

import com.bradeza.analytics.CheckpointsEvents;
import com.bradeza.app.network.CPApi;
import com.bradeza.app.redesign.data.local.PlayerInfoDao;
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UpdatePointsRepository_Factory implements Factory<UpdatePointsRepository> {
  private Provider<CPApi> apiProvider;

  private Provider<PlayerInfoDao> playerInfoDaoProvider;

  private Provider<IUserAccountRepository> userAccountRepositoryProvider;

  private Provider<CheckpointsEvents> checkpointsEventsProvider;

  public UpdatePointsRepository_Factory(Provider<CPApi> apiProvider, Provider<PlayerInfoDao> playerInfoDaoProvider, Provider<IUserAccountRepository> userAccountRepositoryProvider, Provider<CheckpointsEvents> checkpointsEventsProvider) {
    this.apiProvider = apiProvider;
    this.playerInfoDaoProvider = playerInfoDaoProvider;
    this.userAccountRepositoryProvider = userAccountRepositoryProvider;
    this.checkpointsEventsProvider = checkpointsEventsProvider;
  }

  public static UpdatePointsRepository_Factory create(Provider<CPApi> apiProvider, Provider<PlayerInfoDao> playerInfoDaoProvider, Provider<IUserAccountRepository> userAccountRepositoryProvider, Provider<CheckpointsEvents> checkpointsEventsProvider) {
    return new UpdatePointsRepository_Factory(apiProvider, playerInfoDaoProvider, userAccountRepositoryProvider, checkpointsEventsProvider);
  }

  @Override
  public UpdatePointsRepository get() {
    // Argument evaluation is left to right, so checkpointsEventsProvider is asked last; a failure
    // in any earlier provider leaves it uncalled, and no repository is returned.
    return newInstance(apiProvider.get(), playerInfoDaoProvider.get(), userAccountRepositoryProvider.get(), checkpointsEventsProvider.get());
  }

  public static UpdatePointsRepository newInstance(CPApi api, PlayerInfoDao playerInfoDao,
      IUserAccountRepository userAccountRepository, CheckpointsEvents checkpointsEvents) {
    return new UpdatePointsRepository(api, playerInfoDao, userAccountRepository, checkpointsEvents);
  }
}
