/*
 * Builds ScanProductsViewModel objects for Dagger from four dependencies: update-points,
 * products-to-scan and CP survey repositories plus an Analytics instance. The factory keeps one
 * Provider per dependency, set once by the constructor or by create(), and get() resolves them all
 * and forwards the results to newInstance, which calls the view model constructor. Each get()
 * constructs a fresh view model; whether the dependencies themselves are shared depends on the
 * providers passed in.
 */
package com.bradeza.app.redesign.ui.productScan;

import com.bradeza.analytics.Analytics;
import com.bradeza.app.redesign.domain.repository.ICPSurveyRepository;
import com.bradeza.app.redesign.domain.repository.IProductsToScanRepository;
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ScanProductsViewModel_Factory implements Factory<ScanProductsViewModel> {
  private Provider<IUpdatePointsRepository> updatePointsRepositoryProvider;

  private Provider<IProductsToScanRepository> productsToScanRepositoryProvider;

  private Provider<ICPSurveyRepository> cpSurveyRepositoryProvider;

  private Provider<Analytics> analyticsProvider;

  public ScanProductsViewModel_Factory(Provider<IUpdatePointsRepository> updatePointsRepositoryProvider, Provider<IProductsToScanRepository> productsToScanRepositoryProvider, Provider<ICPSurveyRepository> cpSurveyRepositoryProvider, Provider<Analytics> analyticsProvider) {
    this.updatePointsRepositoryProvider = updatePointsRepositoryProvider;
    this.productsToScanRepositoryProvider = productsToScanRepositoryProvider;
    this.cpSurveyRepositoryProvider = cpSurveyRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static ScanProductsViewModel_Factory create(Provider<IUpdatePointsRepository> updatePointsRepositoryProvider, Provider<IProductsToScanRepository> productsToScanRepositoryProvider, Provider<ICPSurveyRepository> cpSurveyRepositoryProvider, Provider<Analytics> analyticsProvider) {
    return new ScanProductsViewModel_Factory(updatePointsRepositoryProvider, productsToScanRepositoryProvider, cpSurveyRepositoryProvider, analyticsProvider);
  }

  @Override
  public ScanProductsViewModel get() {
    // Java evaluates the four provider calls left to right, so any provider side effects happen in
    // constructor-parameter order: update points, products to scan, CP survey, then analytics.
    return newInstance(updatePointsRepositoryProvider.get(), productsToScanRepositoryProvider.get(), cpSurveyRepositoryProvider.get(), analyticsProvider.get());
  }

  /**
   * Bypasses the providers for callers that already hold all four dependencies.
   */
  public static ScanProductsViewModel newInstance(IUpdatePointsRepository updatePointsRepository,
      IProductsToScanRepository productsToScanRepository, ICPSurveyRepository cpSurveyRepository,
      Analytics analytics) {
    return new ScanProductsViewModel(updatePointsRepository, productsToScanRepository, cpSurveyRepository, analytics);
  }
}
