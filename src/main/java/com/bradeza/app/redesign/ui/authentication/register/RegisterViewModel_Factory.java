/*
 * Builds RegisterViewModel instances from seven dependency providers. Two of them,
 * updatePointsRepository and updatePointsRepositoryOne, both provide UpdatePointsRepository. They
 * are stored and called independently and passed as the second and sixth constructor arguments.
 * Whether those two arguments are the same object depends on how each provider is bound. Every
 * get() call asks each provider once, in constructor order, and returns a new view model.
 */
package com.bradeza.app.redesign.ui.authentication.register;

import com.bradeza.analytics.Analytics;
import com.bradeza.app.redesign.data.repository.UpdatePointsRepository;
import com.bradeza.app.redesign.domain.repository.INetworkConnection;
import com.bradeza.app.redesign.domain.repository.IRegisterRepository;
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository;
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RegisterViewModel_Factory implements Factory<RegisterViewModel> {
  private Provider<IRegisterRepository> registerRepository;

  private Provider<UpdatePointsRepository> updatePointsRepository;

  private Provider<IUserPreferencesRepository> userPreferencesRepository;

  private Provider<INetworkConnection> networkConnection;

  private Provider<Analytics> analytics;

  /**
   * A separate provider of the same type as updatePointsRepository. Because the types match,
   * swapping the two in a call to the constructor or create() would still compile.
   */
  private Provider<UpdatePointsRepository> updatePointsRepositoryOne;

  private Provider<IUserAccountRepository> userAccountRepository;

  public RegisterViewModel_Factory(Provider<IRegisterRepository> registerRepository, Provider<UpdatePointsRepository> updatePointsRepository, Provider<IUserPreferencesRepository> userPreferencesRepository, Provider<INetworkConnection> networkConnection, Provider<Analytics> analytics, Provider<UpdatePointsRepository> updatePointsRepositoryOne, Provider<IUserAccountRepository> userAccountRepository) {
    this.registerRepository = registerRepository;
    this.updatePointsRepository = updatePointsRepository;
    this.userPreferencesRepository = userPreferencesRepository;
    this.networkConnection = networkConnection;
    this.analytics = analytics;
    this.updatePointsRepositoryOne = updatePointsRepositoryOne;
    this.userAccountRepository = userAccountRepository;
  }

  public static RegisterViewModel_Factory create(Provider<IRegisterRepository> registerRepository, Provider<UpdatePointsRepository> updatePointsRepository, Provider<IUserPreferencesRepository> userPreferencesRepository, Provider<INetworkConnection> networkConnection, Provider<Analytics> analytics, Provider<UpdatePointsRepository> updatePointsRepositoryOne, Provider<IUserAccountRepository> userAccountRepository) {
    return new RegisterViewModel_Factory(registerRepository, updatePointsRepository, userPreferencesRepository, networkConnection, analytics, updatePointsRepositoryOne, userAccountRepository);
  }

  @Override
  public RegisterViewModel get() {
    // Calls updatePointsRepository.get() and updatePointsRepositoryOne.get() separately, so an
    // unscoped binding would give two distinct repository objects to one view model.
    return newInstance(registerRepository.get(), updatePointsRepository.get(), userPreferencesRepository.get(), networkConnection.get(), analytics.get(), updatePointsRepositoryOne.get(), userAccountRepository.get());
  }

  /**
   * Passes its arguments unchanged to the RegisterViewModel constructor; the two
   * UpdatePointsRepository parameters keep their positions, second and sixth.
   */
  public static RegisterViewModel newInstance(IRegisterRepository registerRepository,
      UpdatePointsRepository updatePointsRepository,
      IUserPreferencesRepository userPreferencesRepository, INetworkConnection networkConnection,
      Analytics analytics, UpdatePointsRepository updatePointsRepositoryOne,
      IUserAccountRepository userAccountRepository) {
    return new RegisterViewModel(registerRepository, updatePointsRepository, userPreferencesRepository, networkConnection, analytics, updatePointsRepositoryOne, userAccountRepository);
  }
}
