/*
 * Builds SurveyViewModel instances from a survey-repository provider and a provider of the
 * concrete UpdatePointsRepository class. Each get() call reads both providers, survey first, and
 * passes the values through newInstance to the view model constructor, so every call yields a new
 * view model.
 */
package com.bradeza.app.redesign.ui.surveys.viewModel;

import com.bradeza.app.redesign.data.repository.UpdatePointsRepository;
import com.bradeza.app.redesign.domain.repository.ISurveyRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SurveyViewModel_Factory implements Factory {
  private Provider<ISurveyRepository> surveyRepositoryProvider;

  /**
   * Typed to the concrete UpdatePointsRepository class rather than to an interface.
   */
  private Provider<UpdatePointsRepository> updatePointsRepositoryProvider;

  public SurveyViewModel_Factory(Provider<ISurveyRepository> surveyRepositoryProvider, Provider<UpdatePointsRepository> updatePointsRepositoryProvider) {
    this.surveyRepositoryProvider = surveyRepositoryProvider;
    this.updatePointsRepositoryProvider = updatePointsRepositoryProvider;
  }

  public static SurveyViewModel_Factory create(Provider<ISurveyRepository> surveyRepositoryProvider, Provider<UpdatePointsRepository> updatePointsRepositoryProvider) {
    return new SurveyViewModel_Factory(surveyRepositoryProvider, updatePointsRepositoryProvider);
  }

  @Override
  public SurveyViewModel get() {
    return newInstance(surveyRepositoryProvider.get(), updatePointsRepositoryProvider.get());
  }

  /**
   * Lets callers build the view model from ready dependencies without any providers.
   */
  public static SurveyViewModel newInstance(ISurveyRepository surveyRepository,
      UpdatePointsRepository updatePointsRepository) {
    return new SurveyViewModel(surveyRepository, updatePointsRepository);
  }
}
