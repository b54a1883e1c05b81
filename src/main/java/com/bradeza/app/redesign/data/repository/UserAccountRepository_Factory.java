/*
 * Builds UserAccountRepository objects from the network API and the user account data-access
 * object; get() resolves the API provider and then the DAO provider, and newInstance() calls the
 * constructor with both.
 */
package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.CPApi;
import com.bradeza.app.redesign.data.local.UserAccountDao;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UserAccountRepository_Factory implements Factory<UserAccountRepository> {
  private Provider<CPApi> apiProvider;

  private Provider<UserAccountDao> userAccountDaoProvider;

  public UserAccountRepository_Factory(Provider<CPApi> apiProvider, Provider<UserAccountDao> userAccountDaoProvider) {
    this.apiProvider = apiProvider;
    this.userAccountDaoProvider = userAccountDaoProvider;
  }

  public static UserAccountRepository_Factory create(Provider<CPApi> apiProvider, Provider<UserAccountDao> userAccountDaoProvider) {
    return new UserAccountRepository_Factory(apiProvider, userAccountDaoProvider);
  }

  @Override
  public UserAccountRepository get() {
    // Each call makes a separate repository; whether two of them share one DAO depends on what the
    // provider returns.
    return newInstance(apiProvider.get(), userAccountDaoProvider.get());
  }

  public static UserAccountRepository newInstance(CPApi api, UserAccountDao userAccountDao) {
    return new UserAccountRepository(api, userAccountDao);
  }
}
