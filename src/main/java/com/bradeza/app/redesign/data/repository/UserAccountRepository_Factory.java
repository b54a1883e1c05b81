package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.CPApi;
import com.bradeza.app.redesign.data.local.UserAccountDao;

import javax.inject.Provider;

import t6.d_2;

/**
 * Combines the remote CPApi with the local UserAccountDao. Each get call returns a new
 * UserAccountRepository built from what the providers currently return.
 */
public final class UserAccountRepository_Factory implements d_2<UserAccountRepository> {
  private Provider<CPApi> apiProvider;

  private Provider<UserAccountDao> userAccountDaoProvider;

  @Override
  public UserAccountRepository get() {
    return newInstance(apiProvider.get(), userAccountDaoProvider.get());
  }

  public static UserAccountRepository newInstance(CPApi api, UserAccountDao userAccountDao) {
    return new UserAccountRepository(api, userAccountDao);
  }
}
