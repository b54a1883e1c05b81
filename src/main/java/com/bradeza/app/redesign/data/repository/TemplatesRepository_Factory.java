/*
 * Supplies TemplatesRepository objects from the network API and user preferences. get() resolves
 * the API provider and then the preferences provider, and newInstance() builds the repository from
 * both values.
 */
package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.CPApi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class TemplatesRepository_Factory implements Factory<TemplatesRepository> {
  private Provider<CPApi> apiProvider;

  /**
   * Typed as the concrete UserPreferencesRepository, not IUserPreferencesRepository as in the
   * other factories here, so the provider must yield that class.
   */
  private Provider<UserPreferencesRepository> userPreferencesRepositoryProvider;

  public TemplatesRepository_Factory(Provider<CPApi> apiProvider, Provider<UserPreferencesRepository> userPreferencesRepositoryProvider) {
    this.apiProvider = apiProvider;
    this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
  }

  public static TemplatesRepository_Factory create(Provider<CPApi> apiProvider, Provider<UserPreferencesRepository> userPreferencesRepositoryProvider) {
    return new TemplatesRepository_Factory(apiProvider, userPreferencesRepositoryProvider);
  }

  @Override
  public TemplatesRepository get() {
    return newInstance(apiProvider.get(), userPreferencesRepositoryProvider.get());
  }

  public static TemplatesRepository newInstance(CPApi api,
      UserPreferencesRepository userPreferencesRepository) {
    return new TemplatesRepository(api, userPreferencesRepository);
  }
}
