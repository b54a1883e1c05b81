/*
 * Builds StoresViewModel instances from nine providers: location, stores, manual check-in, two
 * IUpdatePointsRepository providers, IM2mRepository, user preferences, network connection and
 * analytics. The constructor or create stores them. Each get() reads every provider once in
 * parameter order and passes the values to newInstance, which calls the StoresViewModel
 * constructor. No value is cached between calls, so each get() returns a new view model.
 */
package com.bradeza.app.redesign.ui.stores.viewModel;

import com.bradeza.analytics.Analytics;
import com.bradeza.app.redesign.domain.repository.ILocationRepository;
import com.bradeza.app.redesign.domain.repository.IM2mRepository;
import com.bradeza.app.redesign.domain.repository.IManualCheckInRepository;
import com.bradeza.app.redesign.domain.repository.INetworkConnection;
import com.bradeza.app.redesign.domain.repository.IStoresRepository;
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository;
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class StoresViewModel_Factory implements Factory {
  private Provider<ILocationRepository> locationRepositoryProvider;

  private Provider<IStoresRepository> storesRepositoryProvider;

  private Provider<IManualCheckInRepository> manualCheckInRepositoryProvider;

  /**
   * This is the first of two providers of the same interface, and it feeds the fourth
   * StoresViewModel constructor argument.
   */
  private Provider<IUpdatePointsRepository> updatePointsRepositoryProvider;

  private Provider<IM2mRepository> m2mRepositoryProvider;

  /**
   * Second IUpdatePointsRepository provider, passed as the sixth argument. Both providers share a
   * type, so swapping them in the constructor, create, get or newInstance would still compile but
   * would hand each value to the other parameter.
   */
  private Provider<IUpdatePointsRepository> secondUpdatePointsRepositoryProvider;

  private Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider;

  private Provider<INetworkConnection> networkConnectionProvider;

  private Provider<Analytics> analyticsProvider;

  /**
   * Parameter order is positional and is shared with create and newInstance; with two parameters
   * of the same type, the compiler cannot catch a mix-up between the fourth and the sixth.
   */
  public StoresViewModel_Factory(Provider<ILocationRepository> locationRepositoryProvider, Provider<IStoresRepository> storesRepositoryProvider, Provider<IManualCheckInRepository> manualCheckInRepositoryProvider, Provider<IUpdatePointsRepository> updatePointsRepositoryProvider, Provider<IM2mRepository> m2mRepositoryProvider, Provider<IUpdatePointsRepository> secondUpdatePointsRepositoryProvider, Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider, Provider<INetworkConnection> networkConnectionProvider, Provider<Analytics> analyticsProvider) {
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.storesRepositoryProvider = storesRepositoryProvider;
    this.manualCheckInRepositoryProvider = manualCheckInRepositoryProvider;
    this.updatePointsRepositoryProvider = updatePointsRepositoryProvider;
    this.m2mRepositoryProvider = m2mRepositoryProvider;
    this.secondUpdatePointsRepositoryProvider = secondUpdatePointsRepositoryProvider;
    this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
    this.networkConnectionProvider = networkConnectionProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Passes its nine arguments straight to the constructor in the same order.
   */
  public static StoresViewModel_Factory create(Provider<ILocationRepository> locationRepositoryProvider, Provider<IStoresRepository> storesRepositoryProvider, Provider<IManualCheckInRepository> manualCheckInRepositoryProvider, Provider<IUpdatePointsRepository> updatePointsRepositoryProvider, Provider<IM2mRepository> m2mRepositoryProvider, Provider<IUpdatePointsRepository> secondUpdatePointsRepositoryProvider, Provider<IUserPreferencesRepository> userPreferencesRepositoryProvider, Provider<INetworkConnection> networkConnectionProvider, Provider<Analytics> analyticsProvider) {
    return new StoresViewModel_Factory(locationRepositoryProvider, storesRepositoryProvider, manualCheckInRepositoryProvider, updatePointsRepositoryProvider, m2mRepositoryProvider, secondUpdatePointsRepositoryProvider, userPreferencesRepositoryProvider, networkConnectionProvider, analyticsProvider);
  }

  @Override
  public StoresViewModel get() {
    // The nine reads run left to right. For example, if the fifth provider (IM2mRepository)
    // throws, the first four values have already been fetched, no view model is built, and the
    // last four providers are never asked.
    return newInstance(locationRepositoryProvider.get(), storesRepositoryProvider.get(), manualCheckInRepositoryProvider.get(), updatePointsRepositoryProvider.get(), m2mRepositoryProvider.get(), secondUpdatePointsRepositoryProvider.get(), userPreferencesRepositoryProvider.get(), networkConnectionProvider.get(), analyticsProvider.get());
  }

  /**
   * Static path for building the view model from ready dependencies; argument positions four and
   * six are the two update-points repositories.
   */
  public static StoresViewModel newInstance(ILocationRepository locationRepository,
      IStoresRepository storesRepository, IManualCheckInRepository manualCheckInRepository,
      IUpdatePointsRepository updatePointsRepository, IM2mRepository m2mRepository,
      IUpdatePointsRepository secondUpdatePointsRepository,
      IUserPreferencesRepository userPreferencesRepository, INetworkConnection networkConnection,
      Analytics analytics) {
    return new StoresViewModel(locationRepository, storesRepository, manualCheckInRepository, updatePointsRepository, m2mRepository, secondUpdatePointsRepository, userPreferencesRepository, networkConnection, analytics);
  }
}
