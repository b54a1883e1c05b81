package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.redesign.data.local.UserPreferencesDao;
import com.bradeza.app.redesign.utils.AdvertisingIdUtil;

import javax.inject.Provider;

import t6.d_2;

/**
 * Builds the concrete UserPreferencesRepository that TemplatesRepository_Factory requests by
 * class. It receives the preferences DAO and AdvertisingIdUtil, and each get call creates a new
 * instance.
 */
public final class UserPreferencesRepository_Factory implements d_2<UserPreferencesRepository> {
  private Provider<UserPreferencesDao> userPreferencesDaoProvider;

  private Provider<AdvertisingIdUtil> advertisingIdUtilProvider;

  @Override
  public UserPreferencesRepository get() {
    return newInstance(userPreferencesDaoProvider.get(), advertisingIdUtilProvider.get());
  }

  public static UserPreferencesRepository newInstance(UserPreferencesDao userPreferencesDao,
      AdvertisingIdUtil advertisingIdUtil) {
    return new UserPreferencesRepository(userPreferencesDao, advertisingIdUtil);
  }
}
