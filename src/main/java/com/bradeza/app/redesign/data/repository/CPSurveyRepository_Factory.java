/*
 * Produces CPSurveyRepository objects on demand; create() and the constructor keep only the API
 * provider, and each get() reads it and builds a fresh repository through newInstance(), which is
 * also callable with an API in hand.
 */
package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.CPApi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CPSurveyRepository_Factory implements Factory<CPSurveyRepository> {
  private Provider<CPApi> apiProvider;

  public CPSurveyRepository_Factory(Provider<CPApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static CPSurveyRepository_Factory create(Provider<CPApi> apiProvider) {
    return new CPSurveyRepository_Factory(apiProvider);
  }

  @Override
  public CPSurveyRepository get() {
    return newInstance(apiProvider.get());
  }

  public static CPSurveyRepository newInstance(CPApi api) {
    return new CPSurveyRepository(api);
  }
}
