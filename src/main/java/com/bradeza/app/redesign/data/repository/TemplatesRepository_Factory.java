package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.CPApi;

import javax.inject.Provider;

import t6.d_2;

/**
 * Takes the concrete UserPreferencesRepository rather than IUserPreferencesRepository, unlike the
 * authentication and register factories, so it is tied to that class.
 */
public final class TemplatesRepository_Factory implements d_2<TemplatesRepository> {
  private Provider<CPApi> apiProvider;

  private Provider<UserPreferencesRepository> userPreferencesRepositoryProvider;

  @Override
  public TemplatesRepository get() {
    return newInstance(apiProvider.get(), userPreferencesRepositoryProvider.get());
  }

  public static TemplatesRepository newInstance(CPApi api,
      UserPreferencesRepository userPreferencesRepository) {
    return new TemplatesRepository(api, userPreferencesRepository);
  }
}
