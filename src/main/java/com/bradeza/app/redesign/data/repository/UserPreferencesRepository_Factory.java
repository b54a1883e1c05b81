/*
 * Creates UserPreferencesRepository objects from the user preferences data-access object and an
 * AdvertisingIdUtil. The providers are saved at construction and resolved in get(), the DAO first,
 * before newInstance() calls the repository constructor. TemplatesRepository_Factory asks for this
 * concrete class, while the authentication and register factories ask for
 * IUserPreferencesRepository.
 */
package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.redesign.data.local.UserPreferencesDao;
import com.bradeza.app.redesign.utils.AdvertisingIdUtil;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UserPreferencesRepository_Factory implements Factory<UserPreferencesRepository> {
  private Provider<UserPreferencesDao> userPreferencesDaoProvider;

  private Provider<AdvertisingIdUtil> advertisingIdUtilProvider;

  public UserPreferencesRepository_Factory(Provider<UserPreferencesDao> userPreferencesDaoProvider, Provider<AdvertisingIdUtil> advertisingIdUtilProvider) {
    this.userPreferencesDaoProvider = userPreferencesDaoProvider;
    this.advertisingIdUtilProvider = advertisingIdUtilProvider;
  }

  public static UserPreferencesRepository_Factory create(Provider<UserPreferencesDao> userPreferencesDaoProvider, Provider<AdvertisingIdUtil> advertisingIdUtilProvider) {
    return new UserPreferencesRepository_Factory(userPreferencesDaoProvider, advertisingIdUtilProvider);
  }

  @Override
  public UserPreferencesRepository get() {
    // If userPreferencesDaoProvider throws, advertisingIdUtilProvider is never called and no
    // repository is built.
    return newInstance(userPreferencesDaoProvider.get(), advertisingIdUtilProvider.get());
  }

  public static UserPreferencesRepository newInstance(UserPreferencesDao userPreferencesDao,
      AdvertisingIdUtil advertisingIdUtil) {
    return new UserPreferencesRepository(userPreferencesDao, advertisingIdUtil);
  }
}
