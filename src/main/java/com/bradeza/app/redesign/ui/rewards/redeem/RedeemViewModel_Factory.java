/*
 * Builds RedeemViewModel instances from three providers stored by the constructor or by create.
 * Each get() call reads every provider once, in field order, and hands the results to newInstance,
 * which calls the RedeemViewModel constructor. Each call therefore yields a separate view model.
 */
package com.bradeza.app.redesign.ui.rewards.redeem;

import com.bradeza.app.redesign.domain.repository.IPrizeRepository;
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository;
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RedeemViewModel_Factory implements Factory {
  private Provider<IUserAccountRepository> userAccountRepositoryProvider;

  private Provider<IPrizeRepository> prizeRepositoryProvider;

  private Provider<IUpdatePointsRepository> updatePointsRepositoryProvider;

  public RedeemViewModel_Factory(Provider<IUserAccountRepository> userAccountRepositoryProvider, Provider<IPrizeRepository> prizeRepositoryProvider, Provider<IUpdatePointsRepository> updatePointsRepositoryProvider) {
    this.userAccountRepositoryProvider = userAccountRepositoryProvider;
    this.prizeRepositoryProvider = prizeRepositoryProvider;
    this.updatePointsRepositoryProvider = updatePointsRepositoryProvider;
  }

  /**
   * Same as calling the constructor; a new factory is returned on every call.
   */
  public static RedeemViewModel_Factory create(Provider<IUserAccountRepository> userAccountRepositoryProvider, Provider<IPrizeRepository> prizeRepositoryProvider, Provider<IUpdatePointsRepository> updatePointsRepositoryProvider) {
    return new RedeemViewModel_Factory(userAccountRepositoryProvider, prizeRepositoryProvider, updatePointsRepositoryProvider);
  }

  @Override
  public RedeemViewModel get() {
    // Argument order must match newInstance's parameters; because the three types differ, a
    // mismatch would not compile.
    return newInstance(userAccountRepositoryProvider.get(), prizeRepositoryProvider.get(), updatePointsRepositoryProvider.get());
  }

  /**
   * Usable without providers when the three dependencies are already at hand.
   */
  public static RedeemViewModel newInstance(IUserAccountRepository userAccountRepository,
      IPrizeRepository prizeRepository, IUpdatePointsRepository updatePointsRepository) {
    return new RedeemViewModel(userAccountRepository, prizeRepository, updatePointsRepository);
  }
}
