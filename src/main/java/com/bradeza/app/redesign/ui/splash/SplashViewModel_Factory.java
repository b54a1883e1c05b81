/*
 * Builds SplashViewModel instances from six providers: points updates, IM2mRepository, user
 * preferences, CheckPointsPreferences, network connection and templates. The constructor or create
 * stores the providers. Each get() reads all six in parameter order and passes them to
 * newInstance, which calls the SplashViewModel constructor. Nothing is cached, so every get()
 * produces a new view model.
 */
package com.bradeza.app.redesign.ui.splash;

import com.bradeza.app.CheckPointsPreferences;
import com.bradeza.app.redesign.data.repository.UpdatePointsRepository;
import com.bradeza.app.redesign.domain.repository.IM2mRepository;
import com.bradeza.app.redesign.domain.repository.INetworkConnection;
import com.bradeza.app.redesign.domain.repository.ITemplatesRepository;
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  /**
   * Typed to the concrete UpdatePointsRepository class, so whatever feeds this provider must
   * supply that class.
   */
  private Provider<UpdatePointsRepository> updatePointsRepositoryProvider;

  private Provider<IM2mRepository> m2mRepositoryProvider;

  private Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider;

  private Provider<CheckPointsPreferences> checkPointsPreferencesProvider;

  private Provider<INetworkConnection> networkConnectionProvider;

  private Provider<ITemplatesRepository> templatesRepositoryProvider;

  /**
   * Each argument is stored unchanged; a null provider is only noticed when get() calls it.
   */
  public SplashViewModel_Factory(Provider<UpdatePointsRepository> updatePointsRepositoryProvider, Provider<IM2mRepository> m2mRepositoryProvider, Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider, Provider<CheckPointsPreferences> checkPointsPreferencesProvider, Provider<INetworkConnection> networkConnectionProvider, Provider<ITemplatesRepository> templatesRepositoryProvider) {
    this.updatePointsRepositoryProvider = updatePointsRepositoryProvider;
    this.m2mRepositoryProvider = m2mRepositoryProvider;
    this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
    this.checkPointsPreferencesProvider = checkPointsPreferencesProvider;
    this.networkConnectionProvider = networkConnectionProvider;
    this.templatesRepositoryProvider = templatesRepositoryProvider;
  }

  /**
   * Returns a new factory on each call and keeps no record of earlier ones.
   */
  public static SplashViewModel_Factory create(Provider<UpdatePointsRepository> updatePointsRepositoryProvider, Provider<IM2mRepository> m2mRepositoryProvider, Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider, Provider<CheckPointsPreferences> checkPointsPreferencesProvider, Provider<INetworkConnection> networkConnectionProvider, Provider<ITemplatesRepository> templatesRepositoryProvider) {
    return new SplashViewModel_Factory(updatePointsRepositoryProvider, m2mRepositoryProvider, userPreferencesRepositoryProvider, checkPointsPreferencesProvider, networkConnectionProvider, templatesRepositoryProvider);
  }

  @Override
  public SplashViewModel get() {
    // The six provider reads happen in the order listed, matching newInstance's parameters;
    // because all six types differ, a reordering would fail to compile rather than swap
    // dependencies.
    return newInstance(updatePointsRepositoryProvider.get(), m2mRepositoryProvider.get(), userPreferencesRepositoryProvider.get(), checkPointsPreferencesProvider.get(), networkConnectionProvider.get(), templatesRepositoryProvider.get());
  }

  /**
   * Static, so the view model can be built directly from ready dependencies without providers.
   */
  public static SplashViewModel newInstance(UpdatePointsRepository updatePointsRepository,
      IM2mRepository m2mRepository, IUserPreferencesRepository userPreferencesRepository,
      CheckPointsPreferences checkPointsPreferences, INetworkConnection networkConnection,
      ITemplatesRepository templatesRepository) {
    return new SplashViewModel(updatePointsRepository, m2mRepository, userPreferencesRepository, checkPointsPreferences, networkConnection, templatesRepository);
  }
}
