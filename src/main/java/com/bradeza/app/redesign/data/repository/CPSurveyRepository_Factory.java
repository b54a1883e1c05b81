package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.network.CPApi;

import javax.inject.Provider;

import t6.d_2;

/**
 * Each get call builds a new CPSurveyRepository around the CPApi the provider returns.
 */
public final class CPSurveyRepository_Factory implements d_2<CPSurveyRepository> {
  private Provider<CPApi> apiProvider;

  @Override
  public CPSurveyRepository get() {
    return newInstance(apiProvider.get());
  }

  public static CPSurveyRepository newInstance(CPApi api) {
    return new CPSurveyRepository(api);
  }
}
